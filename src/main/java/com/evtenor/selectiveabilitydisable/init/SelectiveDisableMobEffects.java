/*
 * Registers the mod's one mob effect, technique_disable, built by TechniqueDisableMobEffect,
 * through a Forge deferred register under the mod id. TECHNIQUE_DISABLE only resolves after
 * REGISTRY has been attached to the mod event bus and registration has run.
 */
package com.evtenor.selectiveabilitydisable.init;

import com.evtenor.selectiveabilitydisable.SelectiveAbilityDisableMod;
import com.evtenor.selectiveabilitydisable.potion.TechniqueDisableMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SelectiveDisableMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY =
			DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, SelectiveAbilityDisableMod.MODID);

	public static final RegistryObject<MobEffect> TECHNIQUE_DISABLE =
			REGISTRY.register("technique_disable", TechniqueDisableMobEffect::new);

	private SelectiveDisableMobEffects() {
	}
}
