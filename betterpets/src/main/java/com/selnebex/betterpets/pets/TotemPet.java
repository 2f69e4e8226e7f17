/*
 * Saves a player from a hit that would kill them. isApplicable matches damage to a player whose
 * health would fall to zero or below; on servers newer than 1.8 it also needs an off-hand item
 * that is not a totem. Both damage handlers then cancel the event and call runDeath, which resets
 * the player's effects and health and shows a resurrection effect.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Materials;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.AlonsoUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TotemPet extends Pet {

	private BetterPets plugin;
	
	public TotemPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood,int usesPerFood,
			Sound petSound, Sound petSuccessSound ,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage,List<String> disabledWorlds,
			String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.TOTEM,permission,noPermission,displayName,lore,false,true,cooldown,favoriteFood,usesPerFood,petSound,petSuccessSound,notFoodMessage,notFoodSelfMessage,cannotRecipeMessage,cannotCraftMessage,cooldownMessage,disabledWorlds,disabledWorldMessage,readyMessage,successMessage,nbtPetItem);
		this.plugin = plugin;
	}

	@Override
	public boolean isApplicable(Event event) {
		// EntityDamageByEntityEvent extends EntityDamageEvent, so this check also covers damage
		// dealt by entities.
		if(event instanceof EntityDamageEvent) {
			EntityDamageEvent e = (EntityDamageEvent) event;
			if(e.getEntity() instanceof Player) {
				Player player = (Player) e.getEntity();
				// Uses final damage, after armour and other modifiers. A hit that armour reduces
				// below the remaining health therefore does not trigger the pet.
				if(player.getHealth() - e.getFinalDamage() <= 0) {
					// 1.8 has no off hand, so the totem check is skipped there and any lethal hit
					// qualifies.
					if(!plugin.getPluginUtils().isV1_8()) {
						ItemStack itemOffHand = player.getInventory().getItemInOffHand();
						return itemOffHand != null && itemOffHand.getType() != Materials.TOTEM.getMaterial(); // Cancel if have totem in off hand !
					}else {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public void onPlayerDamaged(EntityDamageEvent e) {
		e.setCancelled(true);
		runDeath((Player) e.getEntity());
	}

	@Override
	public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {
	}

	@Override
	public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
		e.setCancelled(true);
		runDeath((Player) e.getEntity());
	}

	@Override
	public void onPlayerInteract(PlayerInteractEvent e) {
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
	}

	/**
	 * Removes every active effect first, so none of the earlier effects remain alongside the new
	 * ones, then leaves the player at 1 health. At 20 ticks per second the granted effects last 45
	 * s (Regeneration II), 40 s (Fire Resistance) and 5 s (Absorption II).
	 */
	private void runDeath(Player player) {
		for(PotionEffect potionEffect : player.getActivePotionEffects()) {
			player.removePotionEffect(potionEffect.getType());
		}
		player.setHealth(1.0D);
		addPotionEffect(player, new PotionEffect(PotionEffectType.REGENERATION,900,1,true,true));
		addPotionEffect(player, new PotionEffect(PotionEffectType.FIRE_RESISTANCE,800,0,true,true));
		addPotionEffect(player, new PotionEffect(PotionEffectType.ABSORPTION,100,1,true,true));
		// The totem animation exists only from 1.11 on, so older servers get the totem sound
		// instead.
		if(plugin.getPluginUtils().getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_11.getWeight()) {
			player.playEffect(EntityEffect.TOTEM_RESURRECT);
		}else {
			player.playSound(player.getLocation(), plugin.sounds.TOTEM_USE, 1.0f, 1.0f);
		}
	}

}
