/*
 * Gives the holder a short burst of speed when the pet is used: each interaction applies Speed III
 * for a number of seconds read once from the pets config at construction. The other Pet hooks are
 * empty and isApplicable returns true for every event.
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

public class CatPet extends Pet {
	private BetterPets plugin;
	/**
	 * Speed length in seconds, from Pets.Cat.Boost with a default of 1; read only in the
	 * constructor.
	 */
	private int speedTime;
	public CatPet(BetterPets plugin,String permission, String noPermission, String displayName,List<String> lore,int cooldown,Material favoriteFood,int usesPerFood,Sound petSound,Sound petSuccessSound,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage,String cannotCraftMessage,String cooldownMessage,List<String> disabledWorlds,String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.CAT, permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds,disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
		this.plugin = plugin;
		speedTime = plugin.getFiles().getPets().get().getInt("Pets.Cat.Boost",1);
	}


	/**
	 * Adds no condition of its own; every event yields true.
	 */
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
		// speedTime*20 converts seconds to ticks, so the default 1 gives 20 ticks, one second;
		// amplifier 2 is Speed III, applied ambient with particles through the inherited
		// addPotionEffect.
		addPotionEffect(e.getPlayer(),new PotionEffect(PotionEffectType.SPEED, speedTime*20,2,true,true));
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
		
	}
}
