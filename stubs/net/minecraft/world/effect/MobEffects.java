// Stand-in for the vanilla effects that this mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
    /** Weakness. */
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0x484D48);

    private MobEffects() {
    }
}
