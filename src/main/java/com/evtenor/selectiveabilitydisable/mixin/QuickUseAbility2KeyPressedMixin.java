/*
 * Stops the second quick-use key procedure at its start when
 * SelectiveDisableRules.shouldCancelAbilitySlot reports slot 9 as blocked for the pressing entity;
 * otherwise execute runs unchanged. The slot number must stay one above key 1's 8 and below key
 * 3's 10.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.procedures.QuickUseAbility2OnKeyPressedProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuickUseAbility2OnKeyPressedProcedure.class, remap = false)
public abstract class QuickUseAbility2KeyPressedMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void selectiveAbilityDisable$cancelBlockedSlot(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (SelectiveDisableRules.shouldCancelAbilitySlot(entity, 9)) {
            ci.cancel();
        }
    }
}
