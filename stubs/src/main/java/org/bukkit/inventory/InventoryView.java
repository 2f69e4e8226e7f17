// Stand-in for the game server API (org.bukkit), written for this project: what a player has open.
// Raw slots count the top inventory first, then the player's slots 9-35 and the hotbar 0-8.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;
    private final Inventory top;
    private final Inventory bottom;
    private final String title;

    public InventoryView(Player player, Inventory top, Inventory bottom, String title) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
        this.title = title;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int rawSlot) {
        // A negative raw slot, such as the outside slot -999, fails here, unlike Bukkit, whose
        // view gives null.
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(bottomSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) {
            top.setItem(rawSlot, item);
        } else {
            bottom.setItem(bottomSlot(rawSlot), item);
        }
    }

    private int bottomSlot(int rawSlot) {
        int index = rawSlot - top.getSize();
        return index < 27 ? index + 9 : index - 27;
    }
}
