/*
 * Takes over the tick handler of the angel domain sure-hit effect from another mod when
 * SelectiveDisableGameRules.techniqueExtinguishmentOnlyBlocksInnateAndCe holds for the entity. It
 * keeps its own tick counter in the entity's persistent data, plays a particle effect once at tick
 * 60, and from then on, every 10 ticks, applies chromatic aberration, marks technique
 * extinguishment and adds a vanilla effect. Commands run through runCommandAsEntity, which does
 * nothing on the client.
 */
package com.evtenor.selectiveabilitydisable.mixin;

import com.evtenor.selectiveabilitydisable.SelectiveDisableGameRules;
import com.evtenor.selectiveabilitydisable.SelectiveDisableRules;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.cursedfate_roslon_angel.procedures.AngelDomainTargetOnEffectActiveTickProcedure", remap = false)
public abstract class AngelDomainTargetMixin {
	@Inject(method = "execute", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private static void selectiveAbilityDisable$replaceDomainAbilityDisable(Entity entity, CallbackInfo ci) {
		// With the rule off, the original tick procedure runs unchanged.
		if (!SelectiveDisableGameRules.techniqueExtinguishmentOnlyBlocksInnateAndCe(entity))
			return;

		// Cancel comes before the null check, so with the rule on the original procedure never
		// runs, even for a null entity.
		ci.cancel();
		if (entity == null)
			return;

		CompoundTag data = entity.getPersistentData();
		// A missing counter reads as 0, so the first tick stores 1; the count grows by one per
		// call.
		double tick = data.m_128459_("AngelDomainSureHitActiveTickCount") + 1;
		data.m_128347_("AngelDomainSureHitActiveTickCount", tick);

		if (tick == 60) {
			runCommandAsEntity(entity,
					"/photon fx photon:angel_ability6_4 entity @s 0 0 0 0 0 0 1 1 1 0 false false xrot");
		}

		// Fires at ticks 70, 80, 90 and so on; tick 60 only plays the particle.
		if (tick % 10 == 0 && tick > 60) {
			runCommandAsEntity(entity, "/effect give @s cursedfate:chromatic_aberration 2 0 true");
			SelectiveDisableRules.markTechniqueExtinguishment(entity, 42);
			// The effect, 30 ticks at amplifier 1 with ambient set and particles hidden, is added
			// only when the level is not client-side.
			if (entity instanceof LivingEntity living && !living.m_9236_().m_5776_()) {
				living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 1, true, false));
			}
		}
	}

	/**
	 * Builds a command source at permission level 4 from the entity's position, rotation, level
	 * and name, with the entity as the source entity. It returns early for a null entity, on the
	 * client, or outside a ServerLevel.
	 */
	private static void runCommandAsEntity(Entity entity, String command) {
		if (entity == null || entity.m_9236_().m_5776_() || !(entity.m_9236_() instanceof ServerLevel serverLevel))
			return;

		CommandSourceStack source = new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(),
				entity.m_20155_(), serverLevel, 4, entity.m_7755_().getString(),
				entity.m_5446_(), serverLevel.m_7654_(), entity);
		serverLevel.m_7654_().m_129892_().m_230957_(source, command);
	}
}
