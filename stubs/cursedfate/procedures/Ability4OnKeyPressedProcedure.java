// Stand-in for the host mod's key procedure: ability key 4 selects the ability shown in slot 4.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Ability4OnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(Ability4OnKeyPressedProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.of(entity).AbilityToCast = ReturnAbility4Procedure.execute(entity);
    }
}
