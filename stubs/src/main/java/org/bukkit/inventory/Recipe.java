// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
