// Stand-in for the host mod's procedure: the ability shown in slot 7, from the bank that PresetSwich picks.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

public class ReturnAbility7Procedure {
    public static double execute(Entity entity) {
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(entity);
        return vars.PresetSwich ? vars.AbilityNum14 : vars.AbilityNum7;
    }
}
