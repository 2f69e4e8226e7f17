/*
 * Serves as a template pet: it has the constructor and the six overrides the other pets also
 * implement, but gives no effect. It registers under the CREEPER type with flags false then true,
 * the same pair the Magma Cube pet uses. Every hook body is empty.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Pet Example class
 *
 *
 */
public class ExamplePet extends Pet {
    private BetterPets plugin;

    public ExamplePet(BetterPets plugin, String permission,
                      String noPermission, String displayName, List<String> lore,
                      int cooldown, Material favoriteFood, int usesPerFood,
                      Sound petSound, Sound petSuccessSound,
                      String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                      String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                      String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        // The PetType constant and the two boolean flags are the only values this constructor
        // fixes; everything else comes from the caller.
        super(PetType.CREEPER, permission, noPermission, displayName, lore, false, true,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage,
                disabledWorlds, disabledWorldMessage, readyMessage, successMessage ,nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // Accepts every event without looking at it.
        return true;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
    }

    @Override
    public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {
    }

    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
    }

    /**
     * This hook is where the Dynamite, Enchanting Table, Ender Chest, Inby and Iron Golem pets put
     * their effect; here it does nothing.
     */
    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
    }
}
