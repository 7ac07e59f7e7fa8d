// Stand-in for an entity: its level, name, persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private final Level level;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level m_9236_() {
        return level;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** A capability is attached the first time it is asked for, to the entities it applies to. */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (!capability.appliesTo(this)) {
            return LazyOptional.empty();
        }
        return LazyOptional.of((T) capabilities.computeIfAbsent(capability, Capability::create));
    }

    /**
     * This stub always gives the origin for position and zero for rotation, while Minecraft gives
     * the entity's actual values.
     */
    public Vec3 m_20182_() {
        return new Vec3(0, 0, 0);
    }

    public Vec2 m_20155_() {
        return new Vec2(0, 0);
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public Component m_5446_() {
        return m_7755_();
    }
}
