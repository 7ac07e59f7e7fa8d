// Stand-in for the host mod's procedure: the ability shown in slot 4, from the bank that PresetSwich picks.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class ReturnAbility4Procedure {
    public static double execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        return vars.PresetSwich ? vars.AbilityNum11 : vars.AbilityNum4;
    }
}
