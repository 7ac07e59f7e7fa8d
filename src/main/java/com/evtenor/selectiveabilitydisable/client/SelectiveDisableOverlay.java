/*
 * Draws a 14x14 icon over each HUD ability slot whose ability the rules report as blocked, once
 * per frame before the GUI renders. It reads seven main and four quick ability ids from the
 * player. It then picks one of three main-bar layouts by the first layout procedure that returns
 * true, and places each icon at a fixed per-slot offset. uiOffset is state kept across frames that
 * follows the main bar's slide-in, and updateMainOffset runs on every path so that state keeps
 * advancing even on frames where nothing is drawn.
 */
package com.evtenor.selectiveabilitydisable.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.evtenor.selectiveabilitydisable.SelectiveAbilityDisableMod;
import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;
import com.evtenor.selectiveabilitydisable.init.SelectiveDisableMobEffects;

import cursedfate.procedures.MainAbilityOverlayDisplayOverlayIngameProcedure;
import cursedfate.procedures.MainAbilityOverlayDisplayOverlayIngameType2Procedure;
import cursedfate.procedures.MainAbilityOverlayDisplayOverlayIngameType3Procedure;
import cursedfate.procedures.QuickAbilityUseDisplayOverlayIngameProcedure;
import cursedfate.procedures.ReturnAbility10Procedure;
import cursedfate.procedures.ReturnAbility11Procedure;
import cursedfate.procedures.ReturnAbility1Procedure;
import cursedfate.procedures.ReturnAbility2Procedure;
import cursedfate.procedures.ReturnAbility3Procedure;
import cursedfate.procedures.ReturnAbility4Procedure;
import cursedfate.procedures.ReturnAbility5Procedure;
import cursedfate.procedures.ReturnAbility6Procedure;
import cursedfate.procedures.ReturnAbility7Procedure;
import cursedfate.procedures.ReturnAbility8Procedure;
import cursedfate.procedures.ReturnAbility9Procedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SelectiveAbilityDisableMod.MODID, value = Dist.CLIENT)
public final class SelectiveDisableOverlay {
	private static final ResourceLocation ICON = new ResourceLocation("cursedfate",
			"textures/screens/abilitydisableicon.png");

	/**
	 * Offsets from screen centre for the seven main slots, 28 pixels apart; index i pairs with the
	 * i-th id from displayedAbilities, so each layout array must hold seven entries.
	 */
	private static final int[] MAIN_X = {-91, -63, -35, -7, 21, 49, 77};
	/**
	 * Offsets up from the screen bottom for the vertical layout, 22 pixels apart, drawn at a fixed
	 * x of 8.
	 */
	private static final int[] TYPE2_Y = {-150, -128, -106, -84, -62, -40, -18};
	/**
	 * Offsets from centre for the compact layout, 15 pixels apart.
	 */
	private static final int[] TYPE3_X = {-211, -196, -181, -166, -151, -136, -121};
	/**
	 * Four quick slots, 24 pixels apart, matching the four ids from quickDisplayedAbilities.
	 */
	private static final int[] QUICK_X = {125, 149, 173, 197};

	/**
	 * updateMainOffset raises this by 4 per frame within [-70, 0] while the main layout shows, and
	 * sets it to -70 otherwise; starting from -70 it reaches 0 after 18 frames (-70 + 72 clamps to
	 * 0).
	 */
	private static float uiOffset = 100;

	private SelectiveDisableOverlay() {
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onRenderGui(RenderGuiEvent.Pre event) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		// With no player or no selective visual nothing is drawn, but the offset is still updated
		// so the slide stays in step.
		if (player == null || !hasSelectiveVisual(player)) {
			updateMainOffset(player);
			return;
		}

		double[] abilities = displayedAbilities(player);
		int width = event.getWindow().m_85445_();
		int height = event.getWindow().m_85446_();

		// Depth is off and blending on so the icon draws over the HUD with its transparency; the
		// end of the method restores these settings in reverse order.
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();

		// Only the first layout whose procedure returns true gets icons.
		if (MainAbilityOverlayDisplayOverlayIngameProcedure.execute(player)) {
			// y uses uiOffset before this frame's update; with a height of 480 it gives 531 (below
			// the screen) at -70 and 461 at 0, the same row as the quick slots.
			int y = height - (int) uiOffset - 19;
			updateMainOffset(player);
			for (int i = 0; i < abilities.length; i++)
				drawIfBlocked(event, player, abilities[i], width / 2 + MAIN_X[i], y);
		} else if (MainAbilityOverlayDisplayOverlayIngameType2Procedure.execute(player)) {
			updateMainOffset(player);
			for (int i = 0; i < abilities.length; i++)
				drawIfBlocked(event, player, abilities[i], 8, height + TYPE2_Y[i]);
		} else if (MainAbilityOverlayDisplayOverlayIngameType3Procedure.execute(player)) {
			updateMainOffset(player);
			int y = height / 2 + 92;
			for (int i = 0; i < abilities.length; i++)
				drawIfBlocked(event, player, abilities[i], width / 2 + TYPE3_X[i], y);
		} else {
			updateMainOffset(player);
		}

		if (QuickAbilityUseDisplayOverlayIngameProcedure.execute(player)) {
			double[] quickAbilities = quickDisplayedAbilities(player);
			for (int i = 0; i < quickAbilities.length; i++)
				drawIfBlocked(event, player, quickAbilities[i], width / 2 + QUICK_X[i],
						height - 19);
		}

		RenderSystem.disableBlend();
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
	}

	/**
	 * Calls the main layout procedure again rather than reusing the caller's result.
	 */
	private static void updateMainOffset(Entity player) {
		boolean showMain = MainAbilityOverlayDisplayOverlayIngameProcedure.execute(player);
		uiOffset = showMain ? Mth.m_14036_(uiOffset + 4, -70, 0) : -70;
	}

	private static void drawIfBlocked(RenderGuiEvent.Pre event, Entity player, double abilityId, int x, int y) {
		// Draws the whole 14x14 icon texture at (x, y), only when the ability id is blocked.
		if (SelectiveDisableRules.isBlockedAbility(player, abilityId))
			event.getGuiGraphics().m_280163_(ICON, x, y, 0, 0, 14, 14, 14, 14);
	}

	/**
	 * Ids come back in slot order 1 to 7; reordering them would put icons over the wrong slots.
	 */
	private static double[] displayedAbilities(Entity player) {
		return new double[]{
				ReturnAbility1Procedure.execute(player),
				ReturnAbility2Procedure.execute(player),
				ReturnAbility3Procedure.execute(player),
				ReturnAbility4Procedure.execute(player),
				ReturnAbility5Procedure.execute(player),
				ReturnAbility6Procedure.execute(player),
				ReturnAbility7Procedure.execute(player)
		};
	}

	private static double[] quickDisplayedAbilities(Entity player) {
		return new double[]{
				ReturnAbility8Procedure.execute(player),
				ReturnAbility9Procedure.execute(player),
				ReturnAbility10Procedure.execute(player),
				ReturnAbility11Procedure.execute(player)
		};
	}

	/**
	 * An active full ability disable hides the selective icons even when burnout or the
	 * technique-disable effect is present; otherwise either of those two turns them on.
	 */
	private static boolean hasSelectiveVisual(LocalPlayer player) {
		if (SelectiveDisableRules.hasAbilityDisable(player))
			return false;
		return SelectiveDisableRules.hasBurnout(player)
				|| player.m_21023_(SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get());
	}
}
