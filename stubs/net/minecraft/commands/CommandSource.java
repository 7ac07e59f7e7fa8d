// Stand-in for whatever receives a command's messages.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    CommandSource f_80164_ = message -> {
    };

    void m_213846_(Component message);
}
