// Stand-in for the host mod's key procedure: ability key 3 selects the ability shown in slot 3.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Ability3OnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(Ability3OnKeyPressedProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.of(entity).AbilityToCast = ReturnAbility3Procedure.execute(entity);
    }
}
