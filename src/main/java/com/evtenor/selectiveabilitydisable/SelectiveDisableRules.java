/*
 * Decides whether a cursedfate ability id is blocked for an entity and reads or resets the
 * player's ability variables. Selective disable holds only when the entity lacks `ability_disable`
 * and has either burnout (with its gamerule on) or this mod's technique-disable effect (with its
 * gamerule on). A blocked decision first looks for an explicit `SelectiveDisableAbilityOverrides`
 * entry keyed by technique and id, then falls back to a fixed default-allowed id range. The slot
 * and held helpers map slot numbers and the `PresetSwich` flag onto the player's `AbilityNum`
 * fields, and a held copy takes priority over both.
 */
package com.evtenor.selectiveabilitydisable;

import com.evtenor.selectiveabilitydisable.init.SelectiveDisableMobEffects;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public final class SelectiveDisableRules {
    private static final ResourceLocation ABILITY_DISABLE = new ResourceLocation("cursedfate", "ability_disable");
    private static final ResourceLocation BURNOUT = new ResourceLocation("cursedfate", "burnout");

    private SelectiveDisableRules() {
    }

    /**
     * Ids 8–13 and 20–25 inclusive are allowed by default. For example, 13 and 20 are allowed,
     * while 14 through 19 are blocked.
     */
    public static boolean isAllowedDuringSelectiveDisable(int abilityId) {
        return abilityId >= 8 && abilityId <= 13 || abilityId >= 20 && abilityId <= 25;
    }

    /**
     * Delegates with a null entity, so the key uses `technique(null)`.
     */
    public static boolean isBlockedAbility(double abilityId) {
        return isBlockedAbility(null, abilityId);
    }

    /**
     * Precedence runs as follows: a null key or a non-positive id is never blocked, an explicit
     * `ALLOW` wins, then an explicit `BLOCK` applies, and otherwise the default range decides. For
     * example, id 14 with no override is blocked, but becomes unblocked once an `ALLOW` override
     * exists for its technique.
     */
    public static boolean isBlockedAbility(SelectiveDisableAbilityKey key) {
        if (key == null || key.abilityId() <= 0) {
            return false;
        }

        var decision = SelectiveDisableAbilityOverrides.decision(key.technique(), key.abilityId());
        if (decision == SelectiveDisableAbilityOverrides.OverrideDecision.ALLOW) {
            return false;
        }
        if (decision == SelectiveDisableAbilityOverrides.OverrideDecision.BLOCK) {
            return true;
        }

        return !isAllowedDuringSelectiveDisable(key.abilityId());
    }

    public static boolean isBlockedAbility(Entity entity, double abilityId) {
        // Ability ids arrive as doubles and are rounded. For example, 9.6 becomes 10, and 0.4
        // becomes 0, which is treated as "no ability" and not blocked.
        int id = (int) Math.round(abilityId);
        if (id <= 0) {
            return false;
        }

        return isBlockedAbility(SelectiveDisableAbilityKey.scoped(technique(entity), id));
    }

    public static boolean hasSelectiveDisable(Entity entity) {
        // Full `ability_disable` takes precedence. While it is present this returns false, so the
        // tick handler and slot checks leave selection alone.
        return entity != null && !hasAbilityDisable(entity) && (hasSelectiveBurnout(entity) || hasSelectiveTechniqueExtinguishment(entity));
    }

    public static boolean hasSelectiveBurnout(Entity entity) {
        // Burnout counts only while its gamerule is on. A null entity reads the rule as true, but
        // `hasEffect` then returns false.
        return SelectiveDisableGameRules.burnoutOnlyBlocksInnateAndCe(entity) && hasEffect(entity, BURNOUT);
    }

    public static boolean hasSelectiveTechniqueExtinguishment(Entity entity) {
        // Uses this mod's registered effect directly instead of a registry lookup by id, and
        // requires a `LivingEntity`.
        return SelectiveDisableGameRules.techniqueExtinguishmentOnlyBlocksInnateAndCe(entity)
                && entity instanceof LivingEntity living
                && living.m_21023_(SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get());
    }

    public static boolean hasAbilityDisable(Entity entity) {
        return hasEffect(entity, ABILITY_DISABLE);
    }

    public static boolean hasBurnout(Entity entity) {
        return hasEffect(entity, BURNOUT);
    }

    /**
     * Non-positive durations or non-living entities do nothing. The effect is applied at amplifier
     * 0.
     */
    public static void markTechniqueExtinguishment(Entity entity, int ticks) {
        if (entity instanceof LivingEntity living && ticks > 0) {
            living.m_7292_(new MobEffectInstance(SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get(), ticks, 0, false, true, true));
        }
    }

    public static void clearTechniqueExtinguishment(Entity entity) {
        if (entity instanceof LivingEntity living) {
            living.m_21195_(SelectiveDisableMobEffects.TECHNIQUE_DISABLE.get());
        }
    }

    /**
     * A held copy wins: a nonzero `CopyNumHeld` returns `CopyId`. Otherwise the first true flag
     * from `holdability1` to `holdability11` picks a field, with `PresetSwich` selecting the
     * second preset; for example, `PresetSwich` with `holdability3` returns `AbilityNum10`. With
     * no flag set, it falls back to `AbilityToCast`.
     */
    public static double resolveHeldAbility(CursedfateModVariables.PlayerVariables vars) {
        if (vars.CopyNumHeld != 0.0) {
            return vars.CopyId;
        }

        if (vars.PresetSwich) {
            if (vars.holdability1) {
                return vars.AbilityNum8;
            }
            if (vars.holdability2) {
                return vars.AbilityNum9;
            }
            if (vars.holdability3) {
                return vars.AbilityNum10;
            }
            if (vars.holdability4) {
                return vars.AbilityNum11;
            }
            if (vars.holdability5) {
                return vars.AbilityNum12;
            }
            if (vars.holdability6) {
                return vars.AbilityNum13;
            }
            if (vars.holdability7) {
                return vars.AbilityNum14;
            }
            if (vars.holdability8) {
                return vars.AbilityNum19;
            }
            if (vars.holdability9) {
                return vars.AbilityNum20;
            }
            if (vars.holdability10) {
                return vars.AbilityNum21;
            }
            if (vars.holdability11) {
                return vars.AbilityNum22;
            }
        } else {
            if (vars.holdability1) {
                return vars.AbilityNum1;
            }
            if (vars.holdability2) {
                return vars.AbilityNum2;
            }
            if (vars.holdability3) {
                return vars.AbilityNum3;
            }
            if (vars.holdability4) {
                return vars.AbilityNum4;
            }
            if (vars.holdability5) {
                return vars.AbilityNum5;
            }
            if (vars.holdability6) {
                return vars.AbilityNum6;
            }
            if (vars.holdability7) {
                return vars.AbilityNum7;
            }
            if (vars.holdability8) {
                return vars.AbilityNum15;
            }
            if (vars.holdability9) {
                return vars.AbilityNum16;
            }
            if (vars.holdability10) {
                return vars.AbilityNum17;
            }
            if (vars.holdability11) {
                return vars.AbilityNum18;
            }
        }

        return vars.AbilityToCast;
    }

    /**
     * Returns false unless the entity is under selective disable and has the capability, then
     * checks only the ability shown in the given slot.
     */
    public static boolean shouldCancelAbilitySlot(Entity entity, int slot) {
        if (entity == null || !hasSelectiveDisable(entity)) {
            return false;
        }

        CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return vars != null && isBlockedAbility(entity, displayedAbilityForSlot(vars, slot));
    }

    /**
     * Like `shouldCancelAbilitySlot`, but also cancels when the currently held ability is blocked,
     * even if the slot's own ability is allowed.
     */
    public static boolean shouldCancelAbilitySlotOrHeld(Entity entity, int slot) {
        if (entity == null || !hasSelectiveDisable(entity)) {
            return false;
        }

        CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return vars != null
                && (isBlockedAbility(entity, displayedAbilityForSlot(vars, slot))
                || isBlockedAbility(entity, resolveHeldAbility(vars)));
    }

    /**
     * Slots 1–11 map to the same fields as `resolveHeldAbility`. For example, slot 8 without
     * `PresetSwich` gives `AbilityNum15`, and with it gives `AbilityNum19`. Any other slot returns
     * 0.0, which `isBlockedAbility` treats as not blocked.
     */
    public static double displayedAbilityForSlot(CursedfateModVariables.PlayerVariables vars, int slot) {
        if (vars.CopyNumHeld != 0.0) {
            return vars.CopyId;
        }

        return switch (slot) {
            case 1 -> vars.PresetSwich ? vars.AbilityNum8 : vars.AbilityNum1;
            case 2 -> vars.PresetSwich ? vars.AbilityNum9 : vars.AbilityNum2;
            case 3 -> vars.PresetSwich ? vars.AbilityNum10 : vars.AbilityNum3;
            case 4 -> vars.PresetSwich ? vars.AbilityNum11 : vars.AbilityNum4;
            case 5 -> vars.PresetSwich ? vars.AbilityNum12 : vars.AbilityNum5;
            case 6 -> vars.PresetSwich ? vars.AbilityNum13 : vars.AbilityNum6;
            case 7 -> vars.PresetSwich ? vars.AbilityNum14 : vars.AbilityNum7;
            case 8 -> vars.PresetSwich ? vars.AbilityNum19 : vars.AbilityNum15;
            case 9 -> vars.PresetSwich ? vars.AbilityNum20 : vars.AbilityNum16;
            case 10 -> vars.PresetSwich ? vars.AbilityNum21 : vars.AbilityNum17;
            case 11 -> vars.PresetSwich ? vars.AbilityNum22 : vars.AbilityNum18;
            default -> 0.0;
        };
    }

    /**
     * Resets the cast value, the held number and every hold flag, then calls `syncPlayerVariables`
     * once after all of the writes.
     */
    public static void clearSelectedAbility(Entity entity) {
        if (entity == null) {
            return;
        }

        entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.AbilityToCast = 0.0;
            vars.AbilityNumHeld = 0.0;
            vars.holdability = false;
            vars.holdability1 = false;
            vars.holdability2 = false;
            vars.holdability3 = false;
            vars.holdability4 = false;
            vars.holdability5 = false;
            vars.holdability6 = false;
            vars.holdability7 = false;
            vars.holdability8 = false;
            vars.holdability9 = false;
            vars.holdability10 = false;
            vars.holdability11 = false;
            vars.syncPlayerVariables(entity);
        });
    }

    /**
     * Looks the effect up in the Forge registry by id; an unregistered id yields null and
     * therefore false.
     */
    private static boolean hasEffect(Entity entity, ResourceLocation effectId) {
        if (entity instanceof LivingEntity living) {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
            return effect != null && living.m_21023_(effect);
        } else {
            return false;
        }
    }

    /**
     * A null entity or a missing capability both give the same value as an empty technique when
     * building the override key.
     */
    private static String technique(Entity entity) {
        if (entity == null) {
            return "";
        }

        CursedfateModVariables.PlayerVariables vars = entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return vars == null ? "" : vars.Technique;
    }
}
