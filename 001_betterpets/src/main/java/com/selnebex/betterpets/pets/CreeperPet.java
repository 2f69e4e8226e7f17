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
 * Pet Creeper class
 *
 *
 */
public class CreeperPet extends Pet {
    private BetterPets plugin;

    /**
     * Immune to explosion damage. The event filter and the damage handlers work together:
     * isApplicable decides when the pet fires, and the handlers cancel the damage.
     */
    public CreeperPet(BetterPets plugin, String permission,
                      String noPermission, String displayName, List<String> lore,
                      int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                      String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage,
                      String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
                      String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
        super(PetType.CREEPER, permission, noPermission, displayName, lore, false, true,
                cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound,
                notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage,
                disabledWorlds, disabledWorldMessage, readyMessage, successMessage ,nbtPetItem);
        this.plugin = plugin;
    }

    /**
     * Only entity and block explosions count. Any other damage cause, or any event that is not a
     * damage event, leaves this pet inactive.
     */
    @Override
    public boolean isApplicable(Event event) {
        if(event instanceof EntityDamageEvent) {
            EntityDamageEvent e = (EntityDamageEvent) event;
            return e.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION ||
                    e.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION;
        }
        return false;
    }

    /**
     * Cancels the whole event, so the player takes no damage at all rather than reduced damage.
     */
    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        e.setCancelled(true);
    }

    @Override
    public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {

    }

    /**
     * Damage from an exploding entity also arrives here, so it is cancelled too.
     */
    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
        e.setCancelled(true);
    }

    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {

    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {

    }

}
