/*
 * Turns drinking mushroom soup into a food refill plus a set of random potion effects.
 * isApplicable only accepts a PlayerItemConsumeEvent whose item is the soup material.
 * onPlayerConsumeItem then feeds the player by hand if the Refill option is on, and rolls each
 * effect independently. A resistance effect is guaranteed whenever none of the beneficial rolls
 * succeeded.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Materials;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MushroomPet extends Pet {

    private BetterPets plugin;
    /**
     * Read once at construction from Pets.Mushroom.Refill, defaulting to true when the key is
     * absent.
     */
    private boolean refill;

    public MushroomPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                  int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                  String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                  String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                  String successMessage, NBTItem nbtPetItem) {
        super(PetType.MUSHROOM,permission, noPermission, displayName, lore, false, true, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        refill = plugin.getFiles().getPets().get().getBoolean("Pets.Mushroom.Refill",true);
    }

    @Override
    public boolean isApplicable(Event event) {
        if(event instanceof PlayerItemConsumeEvent) {
            PlayerItemConsumeEvent e = (PlayerItemConsumeEvent) event;
            return e.getItem().getType() == Materials.MUSHROOM_SOUP.getMaterial();
        }
        return false;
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
        //Nothing here
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        // Cancelling keeps the soup in hand. Because vanilla feeding is then skipped, food and
        // saturation are added here by hand, capped as vanilla caps them: food at 20, saturation at
        // the food level.
        if(refill) {
            e.setCancelled(true);
            // Food is set first so the saturation cap below uses the new level. At food 18 and
            // saturation 15, food becomes min(20, 22) = 20 and saturation becomes min(20, 22.2) =
            // 20.
            e.getPlayer().setFoodLevel(Math.min(20, e.getPlayer().getFoodLevel()+4));
            e.getPlayer().setSaturation(Math.min(e.getPlayer().getFoodLevel(), e.getPlayer().getSaturation()+7.2f));
        }
        // Tracks whether regeneration, strength or absorption was applied; nausea does not count.
        // The effect rolls run whether or not refill is on.
        boolean added = false;
        // nextInt(100) yields 0 to 99, so > 75 passes 24 of 100 values. The > 60 checks below pass
        // 39 values and > 25 passes 74. Regeneration here lasts 100 ticks at amplifier 0.
        if(ThreadLocalRandom.current().nextInt(100) > 75) {
            added = true;
            addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.REGENERATION, 100, 0, true, true));
        }

        if(ThreadLocalRandom.current().nextInt(100) > 60) {
            added = true;
            // Strength for 600 ticks at amplifier 0, which is level I.
            addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 600, 0, true, true));
        }

        if(ThreadLocalRandom.current().nextInt(100) > 25) {
            // Nausea for 300 ticks at amplifier 3.
            addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.CONFUSION, 300, 3, true, true));
        }

        if(ThreadLocalRandom.current().nextInt(100) > 60) {
            added = true;
            // Absorption for 300 ticks at amplifier 2.
            addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.ABSORPTION, 300, 2, true, true));
        }

        // Short-circuit: when nothing beneficial was added, the random draw is skipped and
        // resistance is always given. Otherwise resistance has the same 39-in-100 chance.
        if(!added || ThreadLocalRandom.current().nextInt(100) > 60) {
            addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 600, 0, true, true));
        }
    }
}
