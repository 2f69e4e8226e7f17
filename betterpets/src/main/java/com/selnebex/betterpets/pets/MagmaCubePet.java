/*
 * Defines a pet that protects the player from fire. isApplicable limits it to damage caused by
 * FIRE or FIRE_TICK. When such damage reaches a player, the damage hooks cancel it and add ten
 * seconds of Fire Resistance. It uses the same flag pair as the example pet, and the attack,
 * interact and consume hooks are empty.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Pet Magma Cube class
 *
 *
 */
public class MagmaCubePet extends Pet {
    private BetterPets plugin;

    public MagmaCubePet(BetterPets plugin, String permission,
                      String noPermission, String displayName, List<String> lore,
                      int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                      String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                      String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                      String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.MAGMA_CUBE, permission, noPermission, displayName, lore, false, true,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage,
                disabledWorlds, disabledWorldMessage, readyMessage, successMessage ,nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // EntityDamageByEntityEvent extends EntityDamageEvent, so it passes this check too and is
        // then judged by its cause.
        if(event instanceof EntityDamageEvent) {
            EntityDamageEvent e = (EntityDamageEvent) event;
            return e.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK ||
                    e.getCause() == EntityDamageEvent.DamageCause.FIRE;
        }
        // Any event that is not a damage event is rejected.
        return false;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        // The event covers any entity, so non-players are left alone and keep their damage.
        if(e.getEntity() instanceof Player) {
            // Cancelling removes this hit entirely, and the added Fire Resistance guards against
            // later fire damage. 200 ticks is ten seconds at level I, ambient and without
            // particles.
            e.setCancelled(true);
            addPotionEffect((Player) e.getEntity(), new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, 0,true,false));
        }
    }

    @Override
    public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
        // Handled the same way as onPlayerDamaged, for damage that comes with an attacking entity.
        if(e.getEntity() instanceof Player) {
            e.setCancelled(true);
            addPotionEffect((Player) e.getEntity(), new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 200, 0,true,false));
        }
    }

    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {

    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
