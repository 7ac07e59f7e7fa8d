// Stand-in for an item stack; nothing here reads its contents.
package net.minecraft.world.item;

public class ItemStack {
}
