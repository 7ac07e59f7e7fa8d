// Stand-in for one mod declared by a mod file.
package net.minecraftforge.forgespi.language;

@FunctionalInterface
public interface IModInfo {
    String getModId();
}
