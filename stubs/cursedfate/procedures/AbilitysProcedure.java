// Stand-in for the host mod's cast procedure: the queued ability becomes the held one.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AbilitysProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(AbilitysProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        vars.AbilityNumHeld = vars.AbilityToCast;
    }
}
