// Stand-in for the game server API (org.bukkit), written for this project: slots that hold live
// stacks; setItem stores a copy, getItem gives the stack in the slot (null when empty).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** The slots that addItem and first search. */
    protected int storageSize() {
        return items.length;
    }

    /**
     * Adds the items, topping up similar stacks to 64 before filling empty slots; returns what did
     * not fit, by the index of the argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < toAdd.length; i++) {
            ItemStack item = toAdd[i];
            int amount = item.getAmount();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                ItemStack stack = items[slot];
                if (stack != null && stack.isSimilar(item) && stack.getAmount() < stack.getMaxStackSize()) {
                    int moved = Math.min(amount, stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack stack = item.clone();
                    stack.setAmount(Math.min(amount, stack.getMaxStackSize()));
                    items[slot] = stack;
                    amount -= stack.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** The first slot holding that material, or -1. */
    public int first(Material material) {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (items[slot] != null && items[slot].getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}
