/*
 * Guards the main ability procedure at its head. For an entity under a selective disable, it
 * resolves the held ability id from the player variables and, if that id is blocked, clears the
 * selection and cancels the procedure before it runs.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilitysProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbilitysProcedure.class, remap = false)
public abstract class AbilitysProcedureMixin {
	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private static void selectiveAbilityDisable$blockSelectiveAbilities(LevelAccessor world, double x, double y,
			double z, Entity entity, CallbackInfo ci) {
		// Null entities and those without a selective disable skip every lookup and run the
		// procedure normally.
		if (entity == null || !SelectiveDisableRules.hasSelectiveDisable(entity))
			return;

		CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		// Without player variables there is no held ability to resolve, so the procedure runs.
		if (vars == null)
			return;

		double abilityId = SelectiveDisableRules.resolveHeldAbility(vars);
		if (SelectiveDisableRules.isBlockedAbility(entity, abilityId)) {
			// The selection is cleared as well as the call cancelled, so the blocked ability does
			// not stay selected after this call.
			SelectiveDisableRules.clearSelectedAbility(entity);
			ci.cancel();
		}
	}
}
