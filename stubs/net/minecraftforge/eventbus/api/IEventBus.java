// Stand-in for an event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An object registers its @SubscribeEvent instance methods, a Class its static ones. */
    void register(Object target);

    boolean post(Event event);
}
