// Stand-in for the host mod's overlay procedure: whether the main ability row shows.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class MainAbilityOverlayDisplayOverlayIngameProcedure {
    public static boolean execute(Entity entity) {
        return entity != null && CursedfateModVariables.of(entity).CombatType == 1;
    }
}
