/*
 * Cancels the ability_disable command that the three targeted procedures run through
 * runCommandAsEntity, and records a technique extinguishment for the entity instead. This only
 * happens while the game rule for that entity limits extinguishment to innate and CE abilities.
 * @Pseudo and require = 0 let the injection load without error when a target class or method is
 * absent.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableGameRules;
import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Only consumes the broad ability_disable command run by these Roslon FX procedures, recording a technique
 * extinguishment instead; every other command still executes normally.
 */
@Pseudo
@Mixin(targets = {
        "com.cursedfate_roslon_angel.procedures.RoslonFxEntity1OnEntityTickUpdateProcedure",
        "com.cursedfate_roslon_angel.procedures.RoslonFxEntity5OnEntityTickUpdateProcedure",
        "com.cursedfate_roslon_angel.procedures.RoslonFxEntity6OnEntityTickUpdateProcedure"
}, remap = false)
public abstract class AngelRunCommandMixin {
    @Inject(method = "runCommandAsEntity",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void selectiveAbilityDisable$replaceTechniqueAbilityDisable(Entity entity, String command, CallbackInfo ci) {
        // The null check comes before contains, so a null command returns instead of throwing. The
        // substring test also matches a longer token, which then misses the exact match below and
        // falls to the default duration.
        if (!SelectiveDisableGameRules.techniqueExtinguishmentOnlyBlocksInnateAndCe(entity) || command == null
                || !command.contains("cursedfate:ability_disable")) {
            return;
        }
        SelectiveDisableRules.markTechniqueExtinguishment(entity, durationTicks(command));
        ci.cancel();
    }

    private static int durationTicks(String command) {
        String[] parts = command.trim().split("\\s+");
        for (int i = 0; i < parts.length - 1; i++) {
            if ("cursedfate:ability_disable".equals(parts[i])) {
                try {
                    // Reads the argument after the token as seconds at 20 ticks each, rounds up
                    // and adds 2. An argument of 2 gives 40 + 2 = 42 ticks, 0.5 gives 12, and -5
                    // gives -98, which is raised to 1.
                    return Math.max(1, (int) Math.ceil(Double.parseDouble(parts[i + 1]) * 20.0D) + 2);
                } catch (NumberFormatException ignored) {
                    return 42;
                }
            }
        }
        // Also reached when the token is the last word with no argument after it. 42 ticks is what
        // an argument of 2 would yield.
        return 42;
    }
}
