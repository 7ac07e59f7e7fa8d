// Stand-in for the game folder's paths. The game folder is the system property gameDir, else run/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config"),
    MODSDIR("mods");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("gameDir", "run")).resolve(relative).toAbsolutePath();
    }
}
