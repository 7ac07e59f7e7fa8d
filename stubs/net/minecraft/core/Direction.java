// Stand-in for a block side; capabilities here are asked for with no side.
package net.minecraft.core;

public enum Direction {
}
