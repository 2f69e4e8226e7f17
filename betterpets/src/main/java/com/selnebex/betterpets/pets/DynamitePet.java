/*
 * Defines a pet that drops lit TNT at the player when used. The constructor reads the fuse length
 * once from the pets configuration. Each interaction then spawns primed TNT with that fuse. The
 * damage and consume hooks do nothing.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Pet Dynamite class
 *
 *
 */
@SuppressWarnings("FieldCanBeLocal")
public class DynamitePet extends Pet {
    /**
     * Plugin handle passed in at construction; the constructor reads the pets configuration
     * through it.
     */
    private BetterPets plugin;
    /**
     * Fuse length in server ticks, set only in the constructor, so a later configuration change
     * does not reach an existing pet.
     */
    private int fuseTicks;

    public DynamitePet(BetterPets plugin, String permission,
                       String noPermission, String displayName, List<String> lore,
                       int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                       String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                       String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                       String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.DYNAMITE, permission, noPermission, displayName, lore, true, false,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage,
                disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        // Falls back to 60 when the key is absent, which at 20 ticks per second is a three second
        // fuse.
        this.fuseTicks = plugin.getFiles().getPets().get().getInt("Pets.Dynamite.Fuse-ticks", 60);
    }

    @Override
    public boolean isApplicable(Event event) {
        // Accepts every event without looking at it.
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
        // Spawns the TNT half a block above the player's position.
        TNTPrimed tntPrimed = e.getPlayer().getWorld().spawn(e.getPlayer().getLocation().add(0,0.5,0), TNTPrimed.class);
        // Replaces the spawned entity's default fuse with the configured tick count.
        tntPrimed.setFuseTicks(fuseTicks);
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
