// Stand-in for the host mod's key procedure: ability key 2 selects the ability shown in slot 2.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import host.Mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Ability2OnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (Mixins.cancelled(Ability2OnKeyPressedProcedure.class, "execute", world, x, y, z, entity) || entity == null) {
            return;
        }
        CursedfateModVariables.of(entity).AbilityToCast = ReturnAbility2Procedure.execute(entity);
    }
}
