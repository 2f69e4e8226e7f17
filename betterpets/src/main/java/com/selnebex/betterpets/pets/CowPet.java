/*
 * Clears harmful potion effects from the holder when the pet is used. The constructor builds the
 * list of effect types once, adding the newer ones only when the running server's version weight
 * is high enough. Each interaction then removes every type on that list from the player. The other
 * Pet hooks are empty and every event is accepted.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.AlonsoUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffectType;

public class CowPet extends Pet {
	private BetterPets plugin;
	/**
	 * Effect types removed on each use; filled once in the constructor and not changed afterwards.
	 */
	private List<PotionEffectType> badEffects;
	public CowPet(BetterPets plugin,String permission, String noPermission, String displayName,List<String> lore,int cooldown,Material favoriteFood,int usesPerFood,Sound petSound,Sound petSuccessSound,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage,String cannotCraftMessage,String cooldownMessage,List<String> disabledWorlds,String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.COW, permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds,disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
		this.plugin = plugin;
		badEffects = new ArrayList<>();
		badEffects.add(PotionEffectType.BLINDNESS);
		badEffects.add(PotionEffectType.CONFUSION);
		badEffects.add(PotionEffectType.HUNGER);
		badEffects.add(PotionEffectType.POISON);
		badEffects.add(PotionEffectType.SLOW);
		badEffects.add(PotionEffectType.SLOW_DIGGING);
		badEffects.add(PotionEffectType.WEAKNESS);
		badEffects.add(PotionEffectType.WITHER);
		// UNLUCK is added only from 1.9 and BAD_OMEN only from 1.14, nested because 1.14 also
		// passes the 1.9 check; below 1.9 the list holds 8 types, from 1.14 on it holds 10.
		if(plugin.getPluginUtils().getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_9.getWeight()) {
			badEffects.add(PotionEffectType.UNLUCK);
			if(plugin.getPluginUtils().getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_14.getWeight()) {
				badEffects.add(PotionEffectType.BAD_OMEN);
			}
		}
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
		// Removing a type the player does not have leaves the player unchanged, so no presence
		// check is needed first.
		for(PotionEffectType effect : badEffects) {
			e.getPlayer().removePotionEffect(effect);
		}
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
		
	}
}
