/*
 * Clears the ability overrides that arrive over the network whenever the client logs out. It
 * passes two empty lists, so overrides received in one session do not carry into the next server
 * or world the client joins.
 */
package com.evtenor.selectiveabilitydisable.client;

import com.evtenor.selectiveabilitydisable.SelectiveAbilityDisableMod;
import com.evtenor.selectiveabilitydisable.SelectiveDisableAbilityOverrides;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SelectiveAbilityDisableMod.MODID, value = Dist.CLIENT)
public final class SelectiveDisableClientEvents {
	private SelectiveDisableClientEvents() {
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		SelectiveDisableAbilityOverrides.replaceFromNetwork(List.of(), List.of());
	}
}
