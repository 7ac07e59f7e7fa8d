// Stand-in for Forge's registries: the effect registry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>();

    private ForgeRegistries() {
    }

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new HashMap<>();

        @Override
        public synchronized V getValue(ResourceLocation id) {
            return values.get(id);
        }

        /**
         * Accepts registrations at any time in this stub, unlike Forge, which rejects them outside
         * RegisterEvent.
         */
        @Override
        public synchronized void register(ResourceLocation id, V value) {
            if (values.putIfAbsent(id, value) != null) {
                throw new IllegalStateException("Duplicate registration " + id);
            }
        }
    }
}
