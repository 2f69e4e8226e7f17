// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

/** A click on a crafting result slot; the current item is the result. */
public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, int rawSlot) {
        super(view, rawSlot);
    }
}
