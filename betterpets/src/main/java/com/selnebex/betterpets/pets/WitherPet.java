/*
 * Shields a player from wither damage. isApplicable accepts any damage event whose cause is
 * WITHER. onPlayerDamaged then cancels that damage and strips the wither effect from the player.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffectType;

public class WitherPet extends Pet {

	private BetterPets plugin;
	
	public WitherPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood,int usesPerFood,
			Sound petSound, Sound petSuccessSound ,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage,List<String> disabledWorlds,
			String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.WITHER,permission,noPermission,displayName,lore,false,true,cooldown,favoriteFood,usesPerFood,petSound,petSuccessSound,notFoodMessage,notFoodSelfMessage,cannotRecipeMessage,cannotCraftMessage,cooldownMessage,disabledWorlds,disabledWorldMessage,readyMessage,successMessage,nbtPetItem);
		this.plugin = plugin;
	}

	@Override
	public boolean isApplicable(Event event) {
		if(event instanceof EntityDamageEvent) {
			EntityDamageEvent e = (EntityDamageEvent) event;
			// Only the damage cause is checked here. Whether the entity is a player is checked in
			// onPlayerDamaged, which leaves other entities untouched.
			return e.getCause() == EntityDamageEvent.DamageCause.WITHER;
		}
		return false;
	}

	@Override
	public void onPlayerDamaged(EntityDamageEvent e) {
		if(e.getEntity() instanceof Player) {
			// Removing the effect as well as cancelling the damage stops the following wither
			// ticks, so the same effect does not keep triggering the pet.
			e.setCancelled(true);
			((Player) e.getEntity()).removePotionEffect(PotionEffectType.WITHER);
		}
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
	}
	
}
