// Stand-in for the GUI drawing context: records each texture drawn instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<Blit> drawn = new ArrayList<>();

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        drawn.add(new Blit(texture, x, y, width, height));
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }
}
