// Stand-in for NBT-API (de.tr7zw.nbtapi), written for this project from the plug-in's calls. An NBTItem works
// on a copy of the item; getItem gives that copy with every edit made so far.
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem extends NBTCompound {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this(item.clone(), true);
    }

    private NBTItem(ItemStack copy, boolean unused) {
        super(copy.getTag());
        this.item = copy;
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
