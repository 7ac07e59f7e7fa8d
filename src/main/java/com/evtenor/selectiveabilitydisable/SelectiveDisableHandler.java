/*
 * Forge event subscriber that enforces selective disable and keeps related state consistent across
 * the player and server lifecycle. At the start of each tick it clears a real server player's
 * selected ability when that player is under selective disable and either the resolved held
 * ability or `AbilityToCast` is blocked. Login refreshes addon names and syncs override state to
 * the joining player. Logout, clone and server stop remove the technique-disable effect. Server
 * start refreshes addon names before loading stored overrides, and command registration is
 * delegated to `SelectiveDisableCommands`.
 */
package com.evtenor.selectiveabilitydisable;

import com.evtenor.selectiveabilitydisable.network.SelectiveDisableNetwork;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SelectiveDisableHandler {
    /**
     * `HIGHEST` priority runs this before lower-priority subscribers of the same tick event, so
     * they see the cleared selection.
     */
    @SubscribeEvent(
            priority = EventPriority.HIGHEST
    )
    public void onPlayerTickStart(TickEvent.PlayerTickEvent event) {
        // Only the `START` phase is handled. The level check and the `ServerPlayer`/`FakePlayer`
        // test below further restrict this to real server players.
        if (event.phase != TickEvent.Phase.START || event.player.m_9236_().m_5776_()) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }

        if (SelectiveDisableRules.hasSelectiveDisable(player)) {
            player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
                double abilityId = SelectiveDisableRules.resolveHeldAbility(vars);
                // Both values are checked because the held slot and `AbilityToCast` can differ.
                // Either one being blocked resets all selection state, not just the offending
                // value.
                if (SelectiveDisableRules.isBlockedAbility(player, abilityId) || SelectiveDisableRules.isBlockedAbility(player, vars.AbilityToCast)) {
                    SelectiveDisableRules.clearSelectedAbility(player);
                }
            });
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SelectiveDisableRules.clearTechniqueExtinguishment(event.getEntity());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SelectiveDisableAbilityNames.refreshInstalledAddons();
            SelectiveDisableNetwork.syncTo(player);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Both the old and the new entity are cleared, so the effect is never carried into the
        // cloned player.
        SelectiveDisableRules.clearTechniqueExtinguishment(event.getOriginal());
        SelectiveDisableRules.clearTechniqueExtinguishment(event.getEntity());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Removes the effect from every player still online when the server stops.
        event.getServer().m_6846_().m_11314_().forEach(SelectiveDisableRules::clearTechniqueExtinguishment);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Addon names are refreshed before the overrides are loaded.
        SelectiveDisableAbilityNames.refreshInstalledAddons();
        SelectiveDisableAbilityOverrides.load();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SelectiveDisableCommands.register(event.getDispatcher());
    }
}
