/*
 * Cancels the slot-6 ability key-press procedure at its head, before any of its code runs,
 * whenever the rules say slot 6 must be cancelled for the entity.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.procedures.Ability6OnKeyPressedProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Ability6OnKeyPressedProcedure.class, remap = false)
public abstract class Ability6KeyPressedMixin {
	/**
	 * With require = 0, if the execute target is not found the game still loads and slot-6 presses
	 * are simply not intercepted.
	 */
	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private static void selectiveAbilityDisable$cancelBlockedSlot(LevelAccessor world, double x, double y, double z,
			Entity entity, CallbackInfo ci) {
		if (SelectiveDisableRules.shouldCancelAbilitySlot(entity, 6))
			ci.cancel();
	}
}
