/*
 * A pet that cancels explosion damage to its holder. isApplicable accepts only damage events whose
 * cause is an entity or block explosion. Both damage hooks cancel the event without checking the
 * cause again, so they rely on that filter being applied first.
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
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class CreeperPet extends Pet {

    private BetterPets plugin;

    public CreeperPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                      int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                      String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                      String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                      String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.CREEPER, permission, noPermission, displayName, lore, false, true, cooldown, favoriteFood, usesPerFood,
                petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage,
                cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // EntityDamageByEntityEvent extends EntityDamageEvent, so this check also matches
        // entity-caused hits. For example, a creeper blast arrives as EntityDamageByEntityEvent
        // with cause ENTITY_EXPLOSION and returns true.
        if(event instanceof EntityDamageEvent) {
            EntityDamageEvent e = (EntityDamageEvent) event;
            return (e.getCause() == DamageCause.ENTITY_EXPLOSION || e.getCause() == DamageCause.BLOCK_EXPLOSION);
        }
        return false;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        // Cancels regardless of cause; a fall-damage event would be cancelled too if it ever
        // reached this hook.
        e.setCancelled(true);
    }

    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
        e.setCancelled(true);
    }
}
