/*
 * Gives extra food and saturation when a player eats rotten flesh or any material in the plugin's
 * rawFoods list. It also clears the hunger effect that follows rotten flesh. isApplicable selects
 * those foods, and onPlayerConsumeItem applies the bonus.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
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
import org.bukkit.potion.PotionEffectType;

public class WolfPet extends Pet {

	private BetterPets plugin;

	public WolfPet(BetterPets plugin,String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood, int usesPerFood,
			Sound petSound, Sound petSuccessSound, String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage,
			List<String> disabledWorlds, String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
		super(PetType.WOLF, permission, noPermission, displayName, lore, false, true, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage,
				cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
		this.plugin = plugin;
	}

	@Override
	public boolean isApplicable(Event event) {
		if(event instanceof PlayerItemConsumeEvent) {
			PlayerItemConsumeEvent e = (PlayerItemConsumeEvent) event;
			// Rotten flesh is checked on its own, so it qualifies whether or not rawFoods lists
			// it.
			return e.getItem().getType() == Material.ROTTEN_FLESH || plugin.rawFoods.contains(e.getItem().getType());
		}
		return false;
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
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
		// Adds 2 plus a random 0 to 2, so each item gives 2 to 4 extra food points.
		e.getPlayer().setFoodLevel(e.getPlayer().getFoodLevel() + 2 + ThreadLocalRandom.current().nextInt(3));
		// nextInt(20)+10 gives 10 to 29, dividing by 10 gives 1.0 to 2.9, and adding 1 gives 2.0
		// to 3.9 extra saturation.
		e.getPlayer().setSaturation(e.getPlayer().getSaturation() + ( (ThreadLocalRandom.current().nextInt(20) + 10) / 10f) + 1f);
		if(e.getItem().getType() == Material.ROTTEN_FLESH) {
			// Waits 3 ticks so the removal runs after the eaten item's own effects, including
			// rotten flesh's hunger, are applied. The online check skips players who left in the
			// meantime. Raw foods from rawFoods do not get this step.
			plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
				if(e.getPlayer().isOnline()) {
					e.getPlayer().removePotionEffect(PotionEffectType.HUNGER);
				}
			}, 3);
		}
	}
	
}
