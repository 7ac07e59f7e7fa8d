/*
 * Owns the mod's single network channel and pushes the current explicit ability overrides to
 * clients. register must run before any send. syncAll sends one packet to each player in the
 * server's m_6846_().m_11314_() list, and syncTo sends to one player. Each packet is built from
 * SelectiveDisableAbilityOverrides at call time.
 */
package com.evtenor.selectiveabilitydisable.network;

import com.evtenor.selectiveabilitydisable.SelectiveAbilityDisableMod;
import com.evtenor.selectiveabilitydisable.SelectiveDisableAbilityOverrides;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SelectiveDisableNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * acceptMissingOr lets a client or server without this channel still connect, as long as any
     * version present is 1.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(SelectiveAbilityDisableMod.MODID, "main"),
            () -> PROTOCOL_VERSION, NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION),
            NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION));

    /**
     * Message ids come from registration order, so client and server must register the same
     * messages in the same order.
     */
    private static int packetId;

    private SelectiveDisableNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(packetId++, AbilityOverrideSyncPacket.class,
                AbilityOverrideSyncPacket::encode, AbilityOverrideSyncPacket::decode,
                AbilityOverrideSyncPacket::handle);
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncTo(player);
        }
    }

    public static void syncTo(ServerPlayer player) {
        // Peers that connected without the channel are skipped, since they cannot take the packet.
        if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AbilityOverrideSyncPacket(
                SelectiveDisableAbilityOverrides.explicitlyAllowed(),
                SelectiveDisableAbilityOverrides.explicitlyBlocked()));
    }
}
