/*
 * Copies the server's explicitly allowed and explicitly blocked ability keys into two lists and
 * writes them as two length-prefixed key lists. On the client, it hands them to
 * SelectiveDisableAbilityOverrides.replaceFromNetwork on the main thread. encode and decode must
 * stay mirror images: both lists go in the same order, and so do each key's fields.
 */
package com.evtenor.selectiveabilitydisable.network;

import com.evtenor.selectiveabilitydisable.SelectiveDisableAbilityKey;
import com.evtenor.selectiveabilitydisable.SelectiveDisableAbilityOverrides;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Carries the server's explicit ability overrides to clients. */
public final class AbilityOverrideSyncPacket {
    private final List<SelectiveDisableAbilityKey> explicitlyAllowed;
    private final List<SelectiveDisableAbilityKey> explicitlyBlocked;

    public AbilityOverrideSyncPacket(Collection<SelectiveDisableAbilityKey> explicitlyAllowed,
                                     Collection<SelectiveDisableAbilityKey> explicitlyBlocked) {
        // List.copyOf takes a snapshot, so later changes to the caller's collections are not sent.
        // It also throws on a null element.
        this.explicitlyAllowed = List.copyOf(explicitlyAllowed);
        this.explicitlyBlocked = List.copyOf(explicitlyBlocked);
    }

    public static void encode(AbilityOverrideSyncPacket packet, FriendlyByteBuf buffer) {
        writeKeys(buffer, packet.explicitlyAllowed);
        writeKeys(buffer, packet.explicitlyBlocked);
    }

    public static AbilityOverrideSyncPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first readKeys call yields the allowed
        // list, matching encode.
        return new AbilityOverrideSyncPacket(readKeys(buffer), readKeys(buffer));
    }

    public static void handle(AbilityOverrideSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Only the client applies the data; a copy arriving on the server is dropped but still
        // marked handled below.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> SelectiveDisableAbilityOverrides.replaceFromNetwork(
                    packet.explicitlyAllowed, packet.explicitlyBlocked));
        }
        context.setPacketHandled(true);
    }

    /**
     * Each key is written as a scoped flag, then the ability id, and, only when scoped, the
     * technique string capped at 96. An unscoped key carries no technique bytes, so readKeys must
     * test the flag before reading one.
     */
    private static void writeKeys(FriendlyByteBuf buffer, Collection<SelectiveDisableAbilityKey> keys) {
        buffer.m_130130_(keys.size());
        for (SelectiveDisableAbilityKey key : keys) {
            buffer.writeBoolean(key.isScoped());
            buffer.m_130130_(key.abilityId());
            if (key.isScoped()) {
                buffer.m_130072_(key.technique(), 96);
            }
        }
    }

    private static List<SelectiveDisableAbilityKey> readKeys(FriendlyByteBuf buffer) {
        // The count is read back with m_130242_, the call paired with m_130130_ in writeKeys.
        int size = buffer.m_130242_();
        List<SelectiveDisableAbilityKey> keys = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            boolean scoped = buffer.readBoolean();
            int ability = buffer.m_130242_();
            keys.add(scoped
                    ? SelectiveDisableAbilityKey.scoped(buffer.m_130136_(96), ability)
                    : SelectiveDisableAbilityKey.of(ability));
        }
        return keys;
    }
}
