// Stand-in for the host mod's procedure: the ability shown in slot 5, from the bank that PresetSwich picks.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class ReturnAbility5Procedure {
    public static double execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        return vars.PresetSwich ? vars.AbilityNum12 : vars.AbilityNum5;
    }
}
