/*
 * Cancels the type-2 combat ability key press at its head. The slot is not fixed as in the
 * per-slot hooks; it is read from the player's capability, and the press is cancelled when
 * shouldCancelAbilitySlotOrHeld approves that slot.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityUseForCombatType2OnKeyPressedProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbilityUseForCombatType2OnKeyPressedProcedure.class, remap = false)
public abstract class AbilityType2KeyPressedMixin {
	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private static void selectiveAbilityDisable$cancelBlockedSlot(LevelAccessor world, double x, double y, double z,
			Entity entity, CallbackInfo ci) {
		// A null entity lets the procedure run unchanged.
		if (entity == null)
			return;

		CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		// The stored slot is a double rounded to the nearest int, so 2.6 becomes 3; a missing
		// capability gives slot 0, which is still passed on rather than returning early.
		int slot = vars == null ? 0 : (int) Math.round(vars.selectedslottoactivate);
		if (SelectiveDisableRules.shouldCancelAbilitySlotOrHeld(entity, slot))
			ci.cancel();
	}
}
