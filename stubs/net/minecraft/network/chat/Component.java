// Stand-in for chat text: plain literal strings.
package net.minecraft.network.chat;

@FunctionalInterface
public interface Component {
    String getString();

    static Component m_237113_(String text) {
        return () -> text;
    }
}
