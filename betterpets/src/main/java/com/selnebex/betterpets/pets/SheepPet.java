/*
 * Gives the player a random drop of string or wool each time the pet is used by interaction.
 * onPlayerInteract rolls the loot, tries to add it to the inventory, and drops whatever does not
 * fit at the player's location, so nothing is lost when the inventory is full.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Materials;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class SheepPet extends Pet {

    private BetterPets plugin;

    public SheepPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                       int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                       String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                       String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                       String successMessage, NBTItem nbtPetItem) {
        super(PetType.SHEEP,permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // Accepts every event; the loot roll has no preconditions.
        return true;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {
        // nextInt(101) gives 0 to 100, so the values 60 to 100 (41 of 101) give 1 to 3 string,
        // since the upper bound of nextInt(1,4) is exclusive. The other 60 values give a single
        // item of the Materials.WOOL material.
        ItemStack randomLoot = ThreadLocalRandom.current().nextInt(101) >= 60 ? new ItemStack(Material.STRING,ThreadLocalRandom.current().nextInt(1,4)) : new ItemStack(Materials.WOOL.getMaterial());
        // addItem returns the stacks it could not place, keyed by their index in the arguments.
        // The map is empty when everything fit.
        HashMap<Integer, ItemStack> drops = e.getPlayer().getInventory().addItem(randomLoot);
        //Drop items if full
        if(!drops.isEmpty()) {
            // dropItemNaturally places each leftover as an item entity near the player's location.
            drops.values().forEach(i -> e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(),i));
        }
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        //Nothing here
    }
}
