/*
 * Defines a pet that grants the player Absorption, extra hearts on top of health, when used. The
 * constructor turns the configured shield size and duration into an amplifier and a tick count
 * once. Each interaction applies that effect, and the other hooks are empty.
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
 * Pet Iron Golem class
 *
 *
 */
@SuppressWarnings("FieldCanBeLocal")
public class IronGolemPet extends Pet {

    private BetterPets plugin;
    /**
     * Absorption amplifier, not a heart count: the effect level is this value plus one.
     */
    private int additionalHearts;
    /**
     * Effect duration in seconds. Unlike the Inby boost it is not clamped, so zero or negative
     * values pass through unchanged.
     */
    private int shieldTime;

    public IronGolemPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound, String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.IRON_GOLEM, permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        // Halves the Shield value, rounds down, subtracts one and clamps the result to at least 1.
        // The default 10 gives 5.0, then 4, so Absorption V. A Shield of 7 gives 3.5, 3, then 2,
        // and any Shield below 6 ends at 1.
        additionalHearts = Math.max(((int)Math.floor(plugin.getFiles().getPets().get().getInt("Pets.Iron-golem.Shield",10)/2.0))-1,1);
        shieldTime = plugin.getFiles().getPets().get().getInt("Pets.Iron-golem.Boost",30);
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
        // Seconds times 20 gives ticks, so 30 becomes 600; ambient is off and particles are shown.
        addPotionEffect(e.getPlayer(),new PotionEffect(PotionEffectType.ABSORPTION, shieldTime*20, additionalHearts,false,true));
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
