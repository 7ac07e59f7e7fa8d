// Stand-in for the host mod's player variables: the fields this mod reads and writes, on a
// capability that every player has. CombatType and QuickAbilityUse stand in for the host's HUD
// settings that its overlay procedures read.
package cursedfate.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public class CursedfateModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(Player.class, PlayerVariables::new);

    /** The entity's variables, or a fresh set for an entity without them. */
    public static PlayerVariables of(Entity entity) {
        return entity == null ? new PlayerVariables()
                : entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
    }

    public static class PlayerVariables {
        public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7,
                AbilityNum8, AbilityNum9, AbilityNum10, AbilityNum11, AbilityNum12, AbilityNum13, AbilityNum14,
                AbilityNum15, AbilityNum16, AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21,
                AbilityNum22;
        public double AbilityToCast, AbilityNumHeld, CopyNumHeld, CopyId, selectedslottoactivate;
        public boolean PresetSwich, holdability, holdability1, holdability2, holdability3, holdability4, holdability5,
                holdability6, holdability7, holdability8, holdability9, holdability10, holdability11;
        public String Technique = "";
        public double CombatType = 1;
        public boolean QuickAbilityUse;

        /** Sends the variables to the player's client. */
        public void syncPlayerVariables(Entity entity) {
            if (entity instanceof ServerPlayer player && player.f_8906_ != null) {
                player.f_8906_.f_9742_.received.add(this);
            }
        }
    }
}
