/*
 * Cancels Burnout's per-tick procedure at its start for a player entity whenever the burnout game
 * rule says that entity's disable should cover only innate and CE abilities. When that holds, the
 * procedure's own broad disable never runs. require = 0 keeps loading going if execute is not
 * found.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableGameRules;

import cursedfate.procedures.BurnoutOnEffectActiveTickProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Burnout's broad ability disable for players when the game rule limits it to innate and CE abilities.
 */
@Mixin(value = BurnoutOnEffectActiveTickProcedure.class, remap = false)
public abstract class BurnoutProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void selectiveAbilityDisable$skipBurnoutBroadDisable(Entity entity, CallbackInfo ci) {
        // Non-player entities fail the instanceof test, so the procedure still runs for them
        // whatever the rule says.
        if (entity instanceof Player && SelectiveDisableGameRules.burnoutOnlyBlocksInnateAndCe(entity)) {
            ci.cancel();
        }
    }
}
