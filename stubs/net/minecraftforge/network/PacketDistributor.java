// Stand-in for packet targets: to one player's connection.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /**
     * This stub has only a player target, while Forge has many more.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player.f_8906_.f_9742_);

    private final Function<T, Connection> connection;

    private PacketDistributor(Function<T, Connection> connection) {
        this.connection = connection;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(connection.apply(input.get()));
    }

    public record PacketTarget(Connection connection) {
    }
}
