/*
 * Declares two boolean gamerules in the `PLAYER` category, both defaulting to true, and registers
 * them through the static field initializers. `register()` exists only to force the class to load.
 * The two public accessors read their rule from the entity's level, and `SelectiveDisableRules`
 * consults them to decide whether burnout or technique extinguishment counts as a selective
 * disable.
 */
package com.evtenor.selectiveabilitydisable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;

public final class SelectiveDisableGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> SAD_BURNOUT_ONLY_BLOCKS_INNATE_AND_CE = GameRules.m_46189_(
            "SADburnoutOnlyBlocksInnateAndCE",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(true));

    public static final GameRules.Key<GameRules.BooleanValue> SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE = GameRules.m_46189_(
            "SADtechniqueExtinguishmentOnlyBlocksInnateAndCE",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(true));

    private SelectiveDisableGameRules() {
    }

    public static void register() {
        // Calling this loads the class, whose static fields register the gamerule keys.
    }

    public static boolean burnoutOnlyBlocksInnateAndCe(Entity entity) {
        return getBooleanRule(entity, SAD_BURNOUT_ONLY_BLOCKS_INNATE_AND_CE);
    }

    public static boolean techniqueExtinguishmentOnlyBlocksInnateAndCe(Entity entity) {
        return getBooleanRule(entity, SAD_TECHNIQUE_EXTINGUISHMENT_ONLY_BLOCKS_INNATE_AND_CE);
    }

    /**
     * A null entity short-circuits to true without touching any level, so callers passing null get
     * the default-on result.
     */
    private static boolean getBooleanRule(Entity entity, GameRules.Key<GameRules.BooleanValue> rule) {
        return entity == null || entity.m_9236_().m_46469_().m_46207_(rule);
    }
}
