// Stand-in for the client's connection events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client leaves a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
