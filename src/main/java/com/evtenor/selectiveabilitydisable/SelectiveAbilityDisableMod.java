/*
 * Sets up the mod when the loader constructs it. Game rules are registered first, then the
 * mob-effect registry is attached to this mod's own event bus, then the network channel is
 * registered and a handler is added to the global Forge game event bus.
 */
package com.evtenor.selectiveabilitydisable;

import com.mojang.logging.LogUtils;
import com.evtenor.selectiveabilitydisable.init.SelectiveDisableMobEffects;
import com.evtenor.selectiveabilitydisable.network.SelectiveDisableNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Selective Ability Disable main mod entry point.
 */
@Mod(SelectiveAbilityDisableMod.MODID)
public class SelectiveAbilityDisableMod
{
    public static final String MODID = "selective_ability_disable";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SelectiveAbilityDisableMod()
    {
        SelectiveDisableGameRules.register();

        IEventBus eventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Effects go through the mod-specific bus, while the handler below listens on the shared
        // game bus.
        SelectiveDisableMobEffects.REGISTRY.register(eventBus);

        SelectiveDisableNetwork.register();
        MinecraftForge.EVENT_BUS.register(new SelectiveDisableHandler());
    }
}
