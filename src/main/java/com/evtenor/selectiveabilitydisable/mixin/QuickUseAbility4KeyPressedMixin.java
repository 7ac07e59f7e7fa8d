/*
 * Stops the fourth quick-use key procedure at its start when
 * SelectiveDisableRules.shouldCancelAbilitySlot reports slot 11 as blocked for the pressing
 * entity; otherwise execute runs unchanged. It follows the same pattern as the other key mixins,
 * which use 8, 9 and 10.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import cursedfate.procedures.QuickUseAbility4OnKeyPressedProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuickUseAbility4OnKeyPressedProcedure.class, remap = false)
public abstract class QuickUseAbility4KeyPressedMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void selectiveAbilityDisable$cancelBlockedSlot(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (SelectiveDisableRules.shouldCancelAbilitySlot(entity, 11)) {
            ci.cancel();
        }
    }
}
