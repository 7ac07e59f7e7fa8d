// Stand-in for the base of all events.
package net.minecraftforge.eventbus.api;

public class Event {
}
