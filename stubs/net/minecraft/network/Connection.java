// Stand-in for a client's connection: the channels its client has, and what the server sent it.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    public final List<Object> received = new ArrayList<>();
    private final Set<ResourceLocation> channels;

    public Connection(ResourceLocation... channels) {
        this.channels = Set.of(channels);
    }

    public boolean hasChannel(ResourceLocation channel) {
        return channels.contains(channel);
    }
}
