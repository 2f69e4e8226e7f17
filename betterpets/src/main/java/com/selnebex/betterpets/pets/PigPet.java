/*
 * Gives its owner a saturation effect on every interaction, with no extra conditions. isApplicable
 * accepts any event, so whether the pet acts depends only on which handler is invoked.
 * onPlayerInteract is the only handler with a body.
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

public class PigPet extends Pet {

    private BetterPets plugin;

    public PigPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                       int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                       String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                       String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                       String successMessage, NBTItem nbtPetItem) {
        // The interaction-driven pets in this package (Moon, Pig, Rabbit, Sheep) pass true, false
        // here. The damage- and food-driven ones pass false, true.
        super(PetType.PIG,permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
    }

    @Override
    public boolean isApplicable(Event event) {
        // Returns true for every event, whatever its type.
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
        // Saturation for 600 ticks at amplifier 0. Ambient is true and particles are off, so the
        // effect shows no particles.
        addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.SATURATION,600,0,true,false));//30 sec
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        //Nothing here
    }
}
