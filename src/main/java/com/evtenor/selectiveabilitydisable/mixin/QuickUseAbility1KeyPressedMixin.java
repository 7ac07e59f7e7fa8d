/*
 * Stops the first quick-use key procedure before it does anything when
 * SelectiveDisableRules.shouldCancelAbilitySlot reports slot 8 as blocked for the pressing entity;
 * otherwise execute runs unchanged. The mixins for keys 2, 3 and 4 do the same with 9, 10 and 11.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.procedures.QuickUseAbility1OnKeyPressedProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuickUseAbility1OnKeyPressedProcedure.class, remap = false)
public abstract class QuickUseAbility1KeyPressedMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void selectiveAbilityDisable$cancelBlockedSlot(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (SelectiveDisableRules.shouldCancelAbilitySlot(entity, 8)) {
            ci.cancel();
        }
    }
}
