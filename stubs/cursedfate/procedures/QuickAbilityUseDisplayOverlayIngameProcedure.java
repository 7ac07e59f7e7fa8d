// Stand-in for the host mod's overlay procedure: whether the quick-use slots show.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class QuickAbilityUseDisplayOverlayIngameProcedure {
    public static boolean execute(Entity entity) {
        return entity != null && CursedfateModVariables.of(entity).QuickAbilityUse;
    }
}
