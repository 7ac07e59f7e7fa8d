// Stand-in for a server player: messages sent to it go over its connection.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(server.m_129783_(), name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_20155_(), server.m_129783_(), permissionLevel,
                m_7755_().getString(), m_5446_(), server, this);
    }

    @Override
    public void m_213846_(Component message) {
        // Minecraft sends the message to the client as a chat packet; this stub adds the Component
        // itself to the connection's received list.
        f_8906_.f_9742_.received.add(message);
    }
}
