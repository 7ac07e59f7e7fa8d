// Stand-in for a registry of game objects by id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Null when nothing is registered under the id. */
    V getValue(ResourceLocation id);

    void register(ResourceLocation id, V value);
}
