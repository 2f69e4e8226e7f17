/*
 * Defines a pet that lets the player open their personal ender chest from anywhere on interaction.
 * It registers under the ENDER_CHEST type with the same flag pair as the Dynamite pet. It accepts
 * every event and leaves the damage and consume hooks empty.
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
 * Pet Ender Chest class
 *
 *
 */
public class EnderChestPet extends Pet {
    private BetterPets plugin;

    public EnderChestPet(BetterPets plugin, String permission,
                         String noPermission, String displayName, List<String> lore,
                         int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                         String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                         String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                         String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        // Forwards every setting unchanged; only the pet type and the two literal flags are fixed
        // by this class.
        super(PetType.ENDER_CHEST, permission, noPermission, displayName, lore, true, false,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage,
                cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage,
                successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // Never inspects the event, so it returns true even for null.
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
        // Opens the inventory from getEnderChest, which holds the player's own ender chest
        // contents. Items moved in this view are the same ones an ender chest block would show
        // that player.
        e.getPlayer().openInventory(e.getPlayer().getEnderChest());
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
