// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

/** A click on a crafting result slot; the current item is the result. */
public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView view, int rawSlot) {
        super(view, rawSlot);
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }
}
