/*
 * Defines a pet that opens an enchanting screen for the player on interaction, with no enchanting
 * table block needed. The constructor only forwards its settings to Pet with the ENCHANTING_TABLE
 * type. Every other hook is empty, and every event is accepted.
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
 * Pet Enchanting class
 *
 *
 */
public class EnchantingTablePet extends Pet {
    private BetterPets plugin;

    public EnchantingTablePet(BetterPets plugin, String permission,
                              String noPermission, String displayName, List<String> lore,
                              int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                              String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                              String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                              String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        // Passes true then false for the two boolean flags, the same pair the Dynamite, Ender
        // Chest, Inby and Iron Golem pets use.
        super(PetType.ENCHANTING_TABLE, permission, noPermission, displayName, lore, true, false,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage,
                disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // Returns true for any event, including null, since the argument is never inspected.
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

    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {
        // A null location makes Bukkit use the player's own location. With force set to true the
        // view opens even though no enchanting table stands there; without force the call would
        // open nothing at such a spot.
        e.getPlayer().openEnchanting(null,true);
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
