// Stand-in for the host mod's burnout effect tick: each tick disables every ability for a moment.
package cursedfate.procedures;

import cursedfate.CursedfateMod;

import host.Mixins;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class BurnoutOnEffectActiveTickProcedure {
    public static void execute(Entity entity) {
        if (Mixins.cancelled(BurnoutOnEffectActiveTickProcedure.class, "execute", entity)) {
            return;
        }
        if (entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(CursedfateMod.ABILITY_DISABLE.get(), 2, 0, false, false));
        }
    }
}
