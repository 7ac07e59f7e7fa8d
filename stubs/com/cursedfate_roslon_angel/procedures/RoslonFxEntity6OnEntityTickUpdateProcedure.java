// Stand-in for the angel add-on's FX entity 6 procedure: runs its commands through the server as the entity.
package com.cursedfate_roslon_angel.procedures;

import host.Mixins;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class RoslonFxEntity6OnEntityTickUpdateProcedure {
    public static void runCommandAsEntity(Entity entity, String command) {
        if (!Mixins.cancelled(RoslonFxEntity6OnEntityTickUpdateProcedure.class, "runCommandAsEntity", entity, command)
                && entity.m_9236_() instanceof ServerLevel level) {
            level.m_7654_().m_129892_().m_230957_(new CommandSourceStack(CommandSource.f_80164_, entity.m_20182_(),
                    entity.m_20155_(), level, 4, entity.m_7755_().getString(), entity.m_5446_(), level.m_7654_(),
                    entity), command);
        }
    }
}
