/*
 * Grants a jump boost on interaction, with its length taken from config. isApplicable accepts any
 * event, and onPlayerInteract is the only handler that acts.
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

public class RabbitPet extends Pet {

    private BetterPets plugin;
    /**
     * Length in seconds, from Pets.Rabbit.Boost with a default of 15. It is read once in the
     * constructor, so config changes need a new instance.
     */
    private int jumpTime;

    public RabbitPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                  int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                  String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                  String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                  String successMessage, NBTItem nbtPetItem) {
        super(PetType.RABBIT,permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        jumpTime = plugin.getFiles().getPets().get().getInt("Pets.Rabbit.Boost",15);
    }

    @Override
    public boolean isApplicable(Event event) {
        // Always true, so no event type or world state blocks the boost here.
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
        // Seconds become ticks at 20 per second, so the default 15 gives 300 ticks. Amplifier 2 is
        // level III, and a configured 0 yields a zero-length effect.
        addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.JUMP,jumpTime*20,2,true,true));
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        //Nothing here
    }
}
