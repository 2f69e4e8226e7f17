/*
 * Makes its owner immune to suffocation damage. isApplicable accepts only an EntityDamageEvent
 * caused by SUFFOCATION, and onPlayerDamaged cancels the event. The two must be used together,
 * because the handler cancels any event it is given without checking the cause.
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

public class SilverfishPet extends Pet {

    private BetterPets plugin;

    public SilverfishPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                       int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                       String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                       String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                       String successMessage, NBTItem nbtPetItem) {
        super(PetType.SILVERFISH,permission, noPermission, displayName, lore, false, true, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // EntityDamageByEntityEvent extends EntityDamageEvent, so it also passes this check, and
        // its cause then decides.
        if(event instanceof EntityDamageEvent) {
            EntityDamageEvent e = (EntityDamageEvent) event;
            return e.getCause() == EntityDamageEvent.DamageCause.SUFFOCATION;
        }
        // Non-damage events never apply.
        return false;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        // Cancelling discards the damage entirely rather than reducing it.
        e.setCancelled(true);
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
        //Nothing here
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        //Nothing here
    }
}
