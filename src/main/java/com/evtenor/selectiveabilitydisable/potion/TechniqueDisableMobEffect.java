package com.evtenor.selectiveabilitydisable.potion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;

public class TechniqueDisableMobEffect extends MobEffect {
    public TechniqueDisableMobEffect() {
        // Neutral category, so the effect is neither beneficial nor harmful; the hex value is its
        // RGB color.
        super(MobEffectCategory.NEUTRAL, 0xD23A3A);
    }

    // No curative items, so the effect cannot be cleared by items such as milk
    @Override
    public List<ItemStack> getCurativeItems() {
        // A fresh list per call, so edits by a caller never carry over.
        return new ArrayList<>();
    }
}
