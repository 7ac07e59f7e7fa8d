// Stand-in for the angel add-on's domain sure-hit tick: each tick disables every ability for a moment.
package com.cursedfate_roslon_angel.procedures;

import cursedfate.CursedfateMod;

import host.Mixins;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class AngelDomainTargetOnEffectActiveTickProcedure {
    public static void execute(Entity entity) {
        if (Mixins.cancelled(AngelDomainTargetOnEffectActiveTickProcedure.class, "execute", entity)) {
            return;
        }
        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(CursedfateMod.ABILITY_DISABLE.get(), 2, 0, false, false));
        }
    }
}
