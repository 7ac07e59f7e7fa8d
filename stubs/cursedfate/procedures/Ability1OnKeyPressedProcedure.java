// Stand-in for the host mod's key procedure: ability key 1 selects the ability shown in slot 1.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Ability1OnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(Ability1OnKeyPressedProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.of(entity).AbilityToCast = ReturnAbility1Procedure.execute(entity);
    }
}
