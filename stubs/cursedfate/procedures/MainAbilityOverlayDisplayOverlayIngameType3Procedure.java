// Stand-in for the host mod's overlay procedure: whether the type 3 ability row shows.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class MainAbilityOverlayDisplayOverlayIngameType3Procedure {
    public static boolean execute(Entity entity) {
        return entity != null && CursedfateModVariables.of(entity).CombatType == 3;
    }
}
