/*
 * Renders the client overlay headlessly. Each frame sets a local player with ability slots and
 * posts RenderGuiEvent.Pre for a 400x300 window, then collects the icons drawn. Every draw must be
 * the disable icon at 14x14, and the tests compare only icon positions. These depend on combat
 * type, quick-use mode, the active disable effect, and a slide animation that runs across frames.
 */
package com.evtenor.selectiveabilitydisable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtenor.selectiveabilitydisable.init.SelectiveDisableMobEffects;
import com.mojang.blaze3d.platform.Window;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;

import host.ModLoader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverlayTest {
    private static final ResourceLocation ICON = new ResourceLocation("cursedfate", "textures/screens/abilitydisableicon.png");
    private LocalPlayer player;
    private CursedfateModVariables.PlayerVariables vars;

    @BeforeEach
    void start() throws Exception {
        ModLoader.load();
        // Empties the override lists so state from other tests cannot change which slots count as
        // blocked.
        SelectiveDisableAbilityOverrides.replaceFromNetwork(List.of(), List.of());
        player = new LocalPlayer(new ClientLevel(), "Client");
        // Sets the static client player that the overlay reads. stop() resets it so later tests
        // see no player.
        Minecraft.m_91087_().f_91074_ = player;
        vars = CursedfateModVariables.of(player);
        // Slots 1, 2, 15 and 16 hold 26, 9, 1 and 20. The frames below draw icons only for 26 and
        // 1, so 9 and 20 are open under burnout.
        vars.AbilityNum1 = 26;
        vars.AbilityNum2 = 9;
        vars.AbilityNum15 = 1;
        vars.AbilityNum16 = 20;
        give(CursedfateMod.BURNOUT.get());
    }

    @AfterEach
    void stop() {
        Minecraft.m_91087_().f_91074_ = null;
    }

    private void give(MobEffect effect) {
        player.m_7292_(new MobEffectInstance(effect, 100, 0, false, false));
    }

    /** The icons drawn in one frame, as x,y pairs. */
    private static List<String> frame() {
        GuiGraphics graphics = new GuiGraphics();
        // The 400x300 window size feeds the screen positions asserted below.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(new Window(400, 300), graphics));
        graphics.drawn.forEach(blit -> assertEquals(new GuiGraphics.Blit(ICON, blit.x(), blit.y(), 14, 14), blit));
        return graphics.drawn.stream().map(blit -> blit.x() + "," + blit.y()).toList();
    }

    @Test
    void iconsMarkBlockedSlotsOfTheMainRowAndSlideWithIt() {
        vars.QuickAbilityUse = true;
        vars.CombatType = 2;
        // A frame under combat type 2 comes first. Switching to type 1 then starts the main row
        // sliding in.
        frame();
        vars.CombatType = 1;
        // The row starts at y 351 and moves up 4 per frame, to 347 on the next frame. After 20
        // more frames it rests at 281. The quick slot icon stays at 325,281 throughout.
        assertEquals(List.of("109,351", "325,281"), frame());
        assertEquals(List.of("109,347", "325,281"), frame());
        for (int i = 0; i < 20; i++) {
            frame();
        }
        assertEquals(List.of("109,281", "325,281"), frame());
    }

    @Test
    void iconsFollowTheType2ColumnAndTheType3Row() {
        vars.CombatType = 2;
        vars.AbilityNum7 = 1;
        // Type 2 lays slots out in a column at x 8. Slot 1 (26) is at y 150 and slot 7 (now 1) is
        // at y 282. Quick use is off, so slot 15 gets no icon.
        assertEquals(List.of("8,150", "8,282"), frame());
        vars.CombatType = 3;
        player.m_21195_(CursedfateMod.BURNOUT.get());
        give(SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get());
        // Under the technique disable effect instead of burnout, type 3 draws a row at y 242.
        // Slots 1 and 7 are at x -11 and 79.
        assertEquals(List.of("-11,242", "79,242"), frame());
        vars.QuickAbilityUse = true;
        vars.CombatType = 0;
        // Combat type 0 with quick use leaves only the quick slot icon.
        assertEquals(List.of("325,281"), frame());
    }

    @Test
    void nothingIsDrawnWithoutAPlayerASelectiveDisableOrUnderTheFullDisable() {
        // The full ability disable suppresses all icons even while burnout is also active.
        give(CursedfateMod.ABILITY_DISABLE.get());
        assertEquals(List.of(), frame());
        player.m_21195_(CursedfateMod.ABILITY_DISABLE.get());
        player.m_21195_(CursedfateMod.BURNOUT.get());
        // No icons appear without any selective disable effect, and none without a client player.
        assertEquals(List.of(), frame());
        Minecraft.m_91087_().f_91074_ = null;
        assertEquals(List.of(), frame());
    }
}
