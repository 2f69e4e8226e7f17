/*
 * A pet that saves the holder's inventory on death, and optionally their levels. isApplicable
 * accepts only deaths where the inventory is not already being kept. onPlayerDeath turns on
 * keep-inventory, empties the drops and applies the keep-level setting read at construction.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KeepItemsPet extends Pet {

    private BetterPets plugin;
    /**
     * Read once from the pets file when the pet is built, so a later change to the file needs a
     * new instance to take effect.
     */
    private boolean keepLevel;

    public KeepItemsPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                        int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                        String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                        String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                        String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.KEEP_ITEMS, permission, noPermission, displayName, lore, false, true, cooldown, favoriteFood, usesPerFood,
                petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage,
                cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        // The key defaults to false, so levels are lost unless Pets.Savior.Keep-levels is set.
        keepLevel = plugin.getFiles().getPets().get().getBoolean("Pets.Savior.Keep-levels",false);
    }

    @Override
    public boolean isApplicable(Event event) {
        if(event instanceof PlayerDeathEvent) {
            PlayerDeathEvent e = (PlayerDeathEvent) event;
            // A death that already keeps the inventory, for example from a game rule, does not
            // qualify.
            return !e.getKeepInventory();
        }
        return false;
    }

    @Override
    public boolean onPlayerDeath(PlayerDeathEvent e) {
        e.setKeepInventory(true);
        // The drops list is already filled when the event fires. Without clearing it, the items
        // would be kept and also dropped, duplicating them.
        e.getDrops().clear();
        e.setKeepLevel(keepLevel);
        if(keepLevel) {
            // When levels are kept, the experience orbs are zeroed so the experience is not also
            // dropped. With keepLevel false, both the level loss and the dropped amount stay as
            // the event set them.
            e.setDroppedExp(0);
        }
        // Returns true, unlike the default hook's false.
        return true;
    }
}
