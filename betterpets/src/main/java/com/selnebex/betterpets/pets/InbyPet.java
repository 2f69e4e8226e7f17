/*
 * Defines a pet that turns the player invisible for a configured number of seconds when used. The
 * constructor reads the duration and the particle setting once from the pets configuration. Each
 * interaction applies an invisibility effect built from them, and the damage and consume hooks are
 * empty.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Pet Inby class
 *
 *
 */
public class InbyPet extends Pet {

    private BetterPets plugin;
    /**
     * Effect length in seconds, never below 1.
     */
    private int boostTime;
    /**
     * Whether the invisibility effect shows particles; off unless the configuration turns it on.
     */
    private boolean particles;

    public InbyPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound, String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.INBY, permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        // Defaults to 30 seconds. A configured 0 or negative value is raised to 1, so the effect
        // lasts at least 20 ticks.
        boostTime = Math.max(1,plugin.getFiles().getPets().get().getInt("Pets.Inby.Boost",30));
        particles = plugin.getFiles().getPets().get().getBoolean("Pets.Inby.Particles",false);
    }

    @Override
    public boolean isApplicable(Event event) {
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
        // Multiplying by 20 turns seconds into ticks, so 30 becomes 600. Amplifier 0 is
        // Invisibility I, and the ambient flag is set.
        addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.INVISIBILITY, boostTime*20, 0,true, particles));
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }



}
