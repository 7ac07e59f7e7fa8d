// Stand-in for the level view that the host mod's procedures take.
package net.minecraft.world.level;

public interface LevelAccessor {
}
