/*
 * Rewards the holder with random items and effects each time the pet is used. Every interaction
 * makes independent rolls for an egg, a feather and, on servers new enough to have Slow Falling,
 * that effect plus a configured message. Items that do not fit in the inventory are dropped at the
 * player's location.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.AlonsoUtils;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ChickenPet extends Pet {
	private BetterPets plugin;
	private boolean supportsSlowFalling;
	private String addedEffectMessage;
	public ChickenPet(BetterPets plugin,String permission, String noPermission, String displayName,List<String> lore,int cooldown,Material favoriteFood,int usesPerFood,Sound petSound,Sound petSuccessSound,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage,String cannotCraftMessage,String cooldownMessage,List<String> disabledWorlds,String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.CHICKEN, permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood, usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage, cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds,disabledWorldMessage, readyMessage, successMessage, nbtPetItem);
		this.plugin = plugin;
		supportsSlowFalling = plugin.getPluginUtils().getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_13.getWeight();
		// Pets.Chicken.Pet-effect must be present in the pets file, because its string is used
		// directly; {PET} is replaced with the display name before colour codes are applied.
		addedEffectMessage = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Chicken.Pet-effect").replace("{PET}", getDisplayName()));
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
		// nextInt(101) yields 0 to 100 and only 71 to 100 pass, so 30 of 101 values, about 29.7
		// percent, give an egg.
		if(ThreadLocalRandom.current().nextInt(101)>70) {
			ItemStack itemStack = new ItemStack(Material.EGG);
			// addItem returns the stacks that did not fit; when the map is not empty, each
			// leftover is dropped naturally at the player's location.
			HashMap<Integer,ItemStack> drops = e.getPlayer().getInventory().addItem(itemStack);
			if(!drops.isEmpty()) {
				drops.values().forEach(drop -> {
					e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), drop);
				});
			}
		}
		// A separate roll with the same 30 in 101 odds, so one use can give an egg, a feather,
		// both or neither.
		if(ThreadLocalRandom.current().nextInt(101)>70) {
			ItemStack itemStack = new ItemStack(Material.FEATHER);
			HashMap<Integer,ItemStack> drops = e.getPlayer().getInventory().addItem(itemStack);
			if(!drops.isEmpty()) {
				drops.values().forEach(drop -> {
					e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), drop);
				});
			}
		}
		// The 1.13 version check runs first, so no roll happens when Slow Falling is unsupported;
		// 61 to 100 pass, 40 of 101 values, about 39.6 percent.
		if(supportsSlowFalling && ThreadLocalRandom.current().nextInt(101)>60) {
			// 200 ticks is 10 seconds at level I.
			addPotionEffect(e.getPlayer(),new PotionEffect(PotionEffectType.SLOW_FALLING, 200,0,true,true));
			e.getPlayer().sendMessage(addedEffectMessage);
		}
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
		
	}
}
