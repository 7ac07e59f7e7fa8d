// Stand-in for a capability: which entities it attaches to and how a fresh instance is made (the
// part that AttachCapabilitiesEvent plays in Forge).
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

public final class Capability<T> {
    private final Class<?> holder;
    private final Supplier<T> factory;

    public Capability(Class<?> holder, Supplier<T> factory) {
        this.holder = holder;
        this.factory = factory;
    }

    public boolean appliesTo(Object object) {
        return holder.isInstance(object);
    }

    public T create() {
        return factory.get();
    }
}
