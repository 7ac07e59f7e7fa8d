// Stand-in for the host mod's key procedure: ability key 5 selects the ability shown in slot 5.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Ability5OnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(Ability5OnKeyPressedProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.of(entity).AbilityToCast = ReturnAbility5Procedure.execute(entity);
    }
}
