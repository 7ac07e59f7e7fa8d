/*
 * Runs the mod's server-side behaviour against the stubbed host. Stub "photon" and "effect"
 * commands record every command line they receive in ran, so procedures that issue commands can be
 * observed. The tests cover registration at start and override sync packets. They also cover which
 * ids count as blocked, clearing of blocked held or queued abilities on tick start, and cancelled
 * key and cast procedures. Further tests check the burnout and extinguishment game rules, removal
 * of the technique disable effect, and angel add-on procedures turning ability_disable into
 * technique disable.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.selectiveabilitydisable.init.SelectiveDisableMobEffects;
import com.evtenor.selectiveabilitydisable.network.AbilityOverrideSyncPacket;
import com.mojang.brigadier.arguments.StringArgumentType;

import com.cursedfate_roslon_angel.procedures.AngelDomainTargetOnEffectActiveTickProcedure;
import com.cursedfate_roslon_angel.procedures.RoslonFxEntity1OnEntityTickUpdateProcedure;
import com.cursedfate_roslon_angel.procedures.RoslonFxEntity5OnEntityTickUpdateProcedure;
import com.cursedfate_roslon_angel.procedures.RoslonFxEntity6OnEntityTickUpdateProcedure;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.*;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayTest {
    private TestGame game;
    private ServerPlayer player;
    private CursedfateModVariables.PlayerVariables vars;
    /**
     * Command lines received by the stub commands, in the order they ran.
     */
    private final List<String> ran = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        game = TestGame.fresh();
        player = game.operator;
        vars = CursedfateModVariables.of(player);
        for (String name : List.of("photon", "effect")) {
            // Each stub takes the rest of the line as one greedy string, records "name args" and
            // returns 1.
            game.server.m_129892_().m_82094_().register(Commands.m_82127_(name).then(Commands.m_82129_("args",
                    StringArgumentType.greedyString()).executes(context -> {
                        ran.add(name + " " + StringArgumentType.getString(context, "args"));
                        return 1;
                    })));
        }
    }

    private static MobEffect techniqueDisable() {
        return SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get();
    }

    private static void give(LivingEntity entity, MobEffect effect) {
        entity.m_7292_(new MobEffectInstance(effect, 100, 0, false, false));
    }

    private void ruleOff(GameRules.Key<GameRules.BooleanValue> rule) {
        // Sets the boolean game rule to false on the server's level, turning off that rule's
        // selective behaviour.
        game.server.m_129783_().m_46469_().m_46170_(rule).m_46246_(false, game.server);
    }

    private static long packets(ServerPlayer player) {
        // Counts the override sync packets recorded on the player's connection.
        return player.f_8906_.f_9742_.received.stream().filter(AbilityOverrideSyncPacket.class::isInstance).count();
    }

    private static void tick(Player player, TickEvent.Phase phase) {
        // Posts a player tick event in the given phase on the Forge bus, as the game loop would.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
    }

    @Test
    void modStartRegistersRulesEffectChannelAndHandler() {
        assertTrue(new GameRules().m_46207_(SelectiveDisableGameRules.SAD_BURNOUT_ONLY_BLOCKS_INNATE_AND_CE));
        assertTrue(new GameRules().m_46207_(SelectiveDisableGameRules.SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE));
        assertSame(techniqueDisable(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("selective_ability_disable", "technique_disable")));
        // The operator already received one sync packet on joining.
        assertEquals(1, packets(player));
    }

    @Test
    void overridesSyncToClientsThatHaveTheChannel() {
        // A client without the mod channel gets no packet, either at login or after an override
        // change. The operator's count rises from 1 to 2.
        ServerPlayer vanilla = game.login("Vanilla", 4);
        assertEquals(0, packets(vanilla));
        game.run(vanilla, "sad allow Dismantle");
        assertEquals(2, packets(player));
        assertEquals(0, packets(vanilla));

        // Encodes and then decodes the packet, so handle() is tested on round-tripped data.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        AbilityOverrideSyncPacket.encode(new AbilityOverrideSyncPacket(List.of(SelectiveDisableAbilityKey.scoped("Frost", 300)),
                List.of(SelectiveDisableAbilityKey.of(9))), buffer);
        AbilityOverrideSyncPacket packet = AbilityOverrideSyncPacket.decode(buffer);
        NetworkEvent.Context server = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER);
        // A packet arriving at the server is marked handled but changes nothing: the allowed list
        // is still only 26 from the command above.
        AbilityOverrideSyncPacket.handle(packet, () -> server);
        assertTrue(server.getPacketHandled());
        assertEquals(Set.of(SelectiveDisableAbilityKey.of(26)), SelectiveDisableAbilityOverrides.explicitlyAllowed());
        // Only in the client direction does the packet replace both lists. The scoped set compares
        // equal with "frost" because technique names compare by letters and digits only.
        AbilityOverrideSyncPacket.handle(packet, () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT));
        assertEquals(Set.of(SelectiveDisableAbilityKey.scoped("frost", 300)), SelectiveDisableAbilityOverrides.explicitlyAllowed());
        assertEquals(Set.of(SelectiveDisableAbilityKey.of(9)), SelectiveDisableAbilityOverrides.explicitlyBlocked());

        // Logging out on the client empties the synced overrides.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(SelectiveDisableAbilityOverrides.overriddenAbilityKeys().isEmpty());
    }

    @Test
    void defaultRangesAndOverridesDecideWhatIsBlocked() {
        // 7.4 counts as blocked while 7.5 and 12.6 do not, matching their nearest whole ids 7, 8
        // and 13. Zero and negative ids are never blocked.
        for (double id : new double[] {1, 7, 7.4, 14, 19, 26, 99}) {
            assertTrue(SelectiveDisableRules.isBlockedAbility(id), "" + id);
        }
        for (double id : new double[] {0, -3, 7.5, 8, 12.6, 13, 20, 25}) {
            assertFalse(SelectiveDisableRules.isBlockedAbility(id), "" + id);
        }
        // For a player whose Technique is Frost, the scoped block beats the unscoped allow. A
        // player without that technique gets the allow.
        vars.Technique = "Frost";
        SelectiveDisableAbilityOverrides.allow(SelectiveDisableAbilityKey.of(120));
        SelectiveDisableAbilityOverrides.block(SelectiveDisableAbilityKey.scoped("Frost", 120));
        assertTrue(SelectiveDisableRules.isBlockedAbility(player, 120));
        assertFalse(SelectiveDisableRules.isBlockedAbility(game.login("Other", 0), 120));
    }

    @Test
    void tickStartClearsABlockedHeldOrQueuedAbility() {
        give(player, CursedfateMod.BURNOUT.get());
        vars.holdability1 = true;
        vars.AbilityNum1 = 8;
        vars.AbilityToCast = 8;
        // On a START tick, slot 1 holding 8 is open, so the queued 8 stays. An END tick does not
        // clear anything even after slot 1 becomes 1. The next START tick clears the hold flag and
        // the queue, and sends the variables to the player.
        tick(player, TickEvent.Phase.START);
        assertEquals(8, vars.AbilityToCast);
        vars.AbilityNum1 = 1;
        tick(player, TickEvent.Phase.END);
        assertTrue(vars.holdability1);
        tick(player, TickEvent.Phase.START);
        assertFalse(vars.holdability1);
        assertEquals(0, vars.AbilityToCast);
        assertTrue(player.f_8906_.f_9742_.received.contains(vars));

        // With PresetSwich set, hold flag 8 is checked against AbilityNum19. That slot holds 26,
        // so the flag is cleared.
        vars.PresetSwich = true;
        vars.holdability8 = true;
        vars.AbilityNum19 = 26;
        tick(player, TickEvent.Phase.START);
        assertFalse(vars.holdability8);
        // With CopyNumHeld 1 and CopyId 26, holding ability 2 means casting the copied 26, so
        // holdability2 is cleared.
        vars.CopyNumHeld = 1;
        vars.CopyId = 26;
        vars.holdability2 = true;
        tick(player, TickEvent.Phase.START);
        assertFalse(vars.holdability2);
        vars.AbilityToCast = 26;
        // Under the full ability disable the tick leaves the queued 26 alone.
        give(player, CursedfateMod.ABILITY_DISABLE.get());
        tick(player, TickEvent.Phase.START);
        assertEquals(26, vars.AbilityToCast);
    }

    @Test
    void tickSkipsClientCopiesFakePlayersAndRulesThatAreOff() {
        // A client-side player, a fake player and the real server player all get the effect and a
        // queued 26. Only the server player is cleared, ending at 0.0.
        List<Player> players = List.of(new LocalPlayer(new ClientLevel(), "Client"), new FakePlayer(game.server, "Fake"), player);
        for (Player each : players) {
            give(each, techniqueDisable());
            CursedfateModVariables.of(each).AbilityToCast = 26;
        }
        players.forEach(each -> tick(each, TickEvent.Phase.START));
        assertEquals(List.of(26.0, 26.0, 0.0), players.stream().map(each -> CursedfateModVariables.of(each).AbilityToCast).toList());
        vars.AbilityToCast = 26;
        // With the extinguishment rule off, the technique disable effect no longer counts as
        // selective, so nothing is cleared.
        ruleOff(SelectiveDisableGameRules.SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE);
        tick(player, TickEvent.Phase.START);
        assertEquals(26, vars.AbilityToCast);
        assertFalse(SelectiveDisableRules.hasSelectiveDisable(player));
    }

    @Test
    void abilityAndQuickUseKeysAreCancelledOnBlockedSlots() throws Exception {
        List<BiConsumer<LevelAccessor, Entity>> keys = List.of(
                (world, entity) -> Ability1OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability2OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability3OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability4OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability5OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability6OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> Ability7OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> QuickUseAbility1OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> QuickUseAbility2OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> QuickUseAbility3OnKeyPressedProcedure.execute(world, 0, 0, 0, entity),
                (world, entity) -> QuickUseAbility4OnKeyPressedProcedure.execute(world, 0, 0, 0, entity));
        give(player, CursedfateMod.BURNOUT.get());
        for (int slot = 1; slot <= 11; slot++) {
            // Keys 1 to 7 read AbilityNum1 to AbilityNum7. Quick-use keys 8 to 11 read
            // AbilityNum15 to AbilityNum18, i.e. slot + 7.
            String field = "AbilityNum" + (slot <= 7 ? slot : slot + 7);
            CursedfateModVariables.PlayerVariables.class.getField(field).setDouble(vars, 26);
            vars.AbilityToCast = 0;
            // With the blocked 26 in the slot, the key leaves AbilityToCast at 0. With the open 9,
            // it queues 9.
            keys.get(slot - 1).accept(player.m_9236_(), player);
            assertEquals(0, vars.AbilityToCast, "slot " + slot);
            CursedfateModVariables.PlayerVariables.class.getField(field).setDouble(vars, 9);
            keys.get(slot - 1).accept(player.m_9236_(), player);
            assertEquals(9, vars.AbilityToCast, "slot " + slot);
        }
    }

    @Test
    void combatType2KeyChecksTheSelectedSlotAndTheHeldAbility() {
        give(player, techniqueDisable());
        // 2.4 selects slot 2, so AbilityNum2 is the slot that gets checked.
        vars.selectedslottoactivate = 2.4;
        vars.AbilityNum2 = 26;
        AbilityUseForCombatType2OnKeyPressedProcedure.execute(player.m_9236_(), 0, 0, 0, player);
        // The selected slot holds blocked 26, so holding is refused.
        assertFalse(vars.holdability);
        vars.AbilityNum2 = 9;
        vars.AbilityToCast = 26;
        AbilityUseForCombatType2OnKeyPressedProcedure.execute(player.m_9236_(), 0, 0, 0, player);
        // The slot is open but the held AbilityToCast 26 is blocked, so holding is still refused.
        // Holding only starts once both are open.
        assertFalse(vars.holdability);
        vars.AbilityToCast = 9;
        AbilityUseForCombatType2OnKeyPressedProcedure.execute(player.m_9236_(), 0, 0, 0, player);
        assertTrue(vars.holdability);
    }

    @Test
    void castingABlockedHeldAbilityIsCancelledAndCleared() {
        give(player, CursedfateMod.BURNOUT.get());
        vars.holdability3 = true;
        vars.AbilityNum3 = 26;
        vars.AbilityToCast = 26;
        // Casting a held blocked 26 is cancelled: nothing is recorded as held, and the hold flag
        // and queue are cleared. The open 10 goes through and is recorded as held.
        AbilitysProcedure.execute(player.m_9236_(), 0, 0, 0, player);
        assertEquals(0, vars.AbilityNumHeld);
        assertFalse(vars.holdability3);
        assertEquals(0, vars.AbilityToCast);
        vars.holdability3 = true;
        vars.AbilityNum3 = 10;
        vars.AbilityToCast = 10;
        AbilitysProcedure.execute(player.m_9236_(), 0, 0, 0, player);
        assertEquals(10, vars.AbilityNumHeld);
    }

    @Test
    void burnoutSparesPlayersOnlyWhileItsRuleIsOn() {
        LivingEntity mob = new LivingEntity(game.server.m_129783_(), "Mob");
        // With its rule on, the burnout tick gives a mob the full ability disable but spares the
        // player.
        BurnoutOnEffectActiveTickProcedure.execute(player);
        BurnoutOnEffectActiveTickProcedure.execute(mob);
        assertFalse(SelectiveDisableRules.hasAbilityDisable(player));
        assertTrue(SelectiveDisableRules.hasAbilityDisable(mob));
        give(player, CursedfateMod.BURNOUT.get());
        assertTrue(SelectiveDisableRules.hasSelectiveDisable(player));
        // With the rule off, burnout stops being selective for the player and its tick applies the
        // full ability disable.
        ruleOff(SelectiveDisableGameRules.SAD_BURNOUT_ONLY_BLOCKS_INNATE_AND_CE);
        assertFalse(SelectiveDisableRules.hasSelectiveDisable(player));
        BurnoutOnEffectActiveTickProcedure.execute(player);
        assertTrue(SelectiveDisableRules.hasAbilityDisable(player));
    }

    @Test
    void techniqueDisableEffectIsNeutralAndRemovedAtLogoutCloneAndStop() {
        // The effect is neutral and has no curative items.
        assertEquals(MobEffectCategory.NEUTRAL, techniqueDisable().m_19483_());
        assertTrue(techniqueDisable().getCurativeItems().isEmpty());
        ServerPlayer other = game.login("Other", 0);
        ServerPlayer respawned = new ServerPlayer(game.server, "Other", 0);
        List.of(player, other, respawned).forEach(each -> give(each, techniqueDisable()));
        // Removing a player from the player list, as on logout, strips the effect.
        game.server.m_6846_().remove(player);
        assertFalse(player.m_21023_(techniqueDisable()));
        // A clone event strips the effect from both the original and the new player.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, other, true));
        assertFalse(other.m_21023_(techniqueDisable()) || respawned.m_21023_(techniqueDisable()));
        ServerPlayer last = game.login("Last", 0);
        give(last, techniqueDisable());
        // Stopping the server strips the effect from players still online.
        game.server.stop();
        assertFalse(last.m_21023_(techniqueDisable()));
    }

    @Test
    void angelDomainTickBecomesATechniqueExtinguishment() {
        // Across 80 effect ticks, tick 69 has issued only the photon FX command and no technique
        // disable yet. By tick 80, three commands have run, the third giving chromatic_aberration.
        // The technique disable lasts 42, the f_19613_ effect lasts 30 at amplifier 1, and the
        // persistent tick count is 80.
        for (int tick = 1; tick <= 80; tick++) {
            AngelDomainTargetOnEffectActiveTickProcedure.execute(player);
            if (tick == 69) {
                assertEquals(List.of("photon fx photon:angel_ability6_4 entity @s 0 0 0 0 0 0 1 1 1 0 false false xrot"), ran);
                assertFalse(player.m_21023_(techniqueDisable()));
            }
        }
        assertEquals(3, ran.size());
        assertEquals("effect give @s cursedfate:chromatic_aberration 2 0 true", ran.get(2));
        assertEquals(42, player.m_21124_(techniqueDisable()).m_19557_());
        assertEquals(30, player.m_21124_(MobEffects.f_19613_).m_19557_());
        assertEquals(1, player.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(80, player.getPersistentData().m_128459_("AngelDomainSureHitActiveTickCount"));
        // With the rule on, the domain never applies the full ability disable. With the rule off,
        // one further tick does.
        assertFalse(SelectiveDisableRules.hasAbilityDisable(player));
        ruleOff(SelectiveDisableGameRules.SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE);
        AngelDomainTargetOnEffectActiveTickProcedure.execute(player);
        assertTrue(SelectiveDisableRules.hasAbilityDisable(player));
    }

    @Test
    void angelFxAbilityDisableCommandsBecomeATechniqueExtinguishment() {
        List<BiConsumer<Entity, String>> procedures = List.of(RoslonFxEntity1OnEntityTickUpdateProcedure::runCommandAsEntity,
                RoslonFxEntity5OnEntityTickUpdateProcedure::runCommandAsEntity, RoslonFxEntity6OnEntityTickUpdateProcedure::runCommandAsEntity);
        for (BiConsumer<Entity, String> procedure : procedures) {
            // An ability_disable command with duration 1.5 becomes a technique disable lasting 32.
            // One with a leading slash and no duration becomes one lasting 42. Neither reaches the
            // stub effect command.
            procedure.accept(player, "effect give @s cursedfate:ability_disable 1.5 0 true");
            assertEquals(32, player.m_21124_(techniqueDisable()).m_19557_());
            procedure.accept(player, "/effect give @s cursedfate:ability_disable");
            assertEquals(42, player.m_21124_(techniqueDisable()).m_19557_());
            procedure.accept(player, "effect give @s minecraft:speed 1");
        }
        // Only the unrelated speed command passes through, once per procedure, unchanged.
        assertEquals(List.of("effect give @s minecraft:speed 1", "effect give @s minecraft:speed 1", "effect give @s minecraft:speed 1"), ran);
        player.m_21195_(techniqueDisable());
        ruleOff(SelectiveDisableGameRules.SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE);
        // With the rule off, the ability_disable command passes through to the stub unchanged and
        // no technique disable is given.
        procedures.get(0).accept(player, "effect give @s cursedfate:ability_disable 1.5");
        assertNull(player.m_21124_(techniqueDisable()));
        assertEquals("effect give @s cursedfate:ability_disable 1.5", ran.get(3));
    }
}
