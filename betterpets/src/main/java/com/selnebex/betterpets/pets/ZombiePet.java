/*
 * Rewards eating rotten flesh. isApplicable matches only that item. onPlayerConsumeItem adds a
 * small fixed food and saturation bonus, may grant up to four short buffs, and clears the hunger
 * effect a few ticks later.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ZombiePet extends Pet {

	private BetterPets plugin;
	
	public ZombiePet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood,int usesPerFood,
			Sound petSound, Sound petSuccessSound ,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage,List<String> disabledWorlds,
			String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.ZOMBIE,permission,noPermission,displayName,lore,false,true,cooldown,favoriteFood,usesPerFood,petSound,petSuccessSound,notFoodMessage,notFoodSelfMessage,cannotRecipeMessage,cannotCraftMessage,cooldownMessage,disabledWorlds,disabledWorldMessage,readyMessage,successMessage, nbtPetItem);
		this.plugin = plugin;
	}

	@Override
	public boolean isApplicable(Event event) {
		if(event instanceof PlayerItemConsumeEvent) {
			PlayerItemConsumeEvent consumeEvent = (PlayerItemConsumeEvent) event;
			return consumeEvent.getItem().getType() == Material.ROTTEN_FLESH;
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
		// The fixed bonus is 1 food point and 1.5 saturation per item, smaller than the wolf pet's
		// random bonus.
		e.getPlayer().setFoodLevel(e.getPlayer().getFoodLevel() + 1);
		e.getPlayer().setSaturation(e.getPlayer().getSaturation() + 1.5f);
		// nextInt(101) returns 0 to 100, so each roll passes on 81 to 100: 20 of 101 values, about
		// 19.8 percent. The four rolls are independent, so a player can get none, some or all of
		// the buffs. At 20 ticks per second, Speed II lasts 10 s, Strength 5 s, Resistance 30 s
		// and Regeneration 5 s.
		if(ThreadLocalRandom.current().nextInt(101) > 80) {
			addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.SPEED,200,1,true,true));
		}
		if(ThreadLocalRandom.current().nextInt(101) > 80) {
			addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.INCREASE_DAMAGE,100,0,true,true));
		}
		if(ThreadLocalRandom.current().nextInt(101) > 80) {
			addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE,600,0,true,true));
		}
		if(ThreadLocalRandom.current().nextInt(101) > 80) {
			addPotionEffect(e.getPlayer(), new PotionEffect(PotionEffectType.REGENERATION,100,0,true,true));
		}
		// Unlike the wolf pet, this step does no item check here. It runs 3 ticks later so the
		// food's own hunger effect is already applied, and the online check skips players who
		// logged out.
		plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
			if(e.getPlayer().isOnline()) {
				e.getPlayer().removePotionEffect(PotionEffectType.HUNGER);
			}
		}, 3);
	}
	
}
