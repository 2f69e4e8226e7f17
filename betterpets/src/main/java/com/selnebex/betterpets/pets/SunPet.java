/*
 * Turns night into day for a player who uses this pet. isApplicable accepts only
 * PlayerInteractEvent. It refuses the event while the plugin-wide changingTime flag is set or
 * while LocalUtils.isNight rejects the current world time. onPlayerInteract then raises that flag
 * and starts a repeating task that pushes the world clock toward DAY_START in steps, clearing the
 * flag on its last run. The three messages are read from the pets config once, in the constructor.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class SunPet extends Pet {

	private BetterPets plugin;
	private String onlyDuringNight;
	private String changedToDay;
	private String timeIsChanging;
	
	public final long DAY_START = 22750L;
	public final long DAY_END = 12750L;
	
	public SunPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood,int usesPerFood,
			Sound petSound, Sound petSuccessSound ,String notFoodMessage,String notFoodSelfMessage,String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage,List<String> disabledWorlds,
			String disabledWorldMessage,String readyMessage,String successMessage,NBTItem nbtPetItem) {
		super(PetType.SUN,permission,noPermission,displayName,lore,true,false,cooldown,favoriteFood,usesPerFood,petSound,petSuccessSound,notFoodMessage,notFoodSelfMessage,cannotRecipeMessage,cannotCraftMessage,cooldownMessage,disabledWorlds,disabledWorldMessage,readyMessage,successMessage,nbtPetItem);
		this.plugin = plugin;
		// Each message has {PET} replaced with this pet's display name here, so later sends need
		// no formatting.
		onlyDuringNight = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Sun.Only-at-night")).replace("{PET}", displayName);
		changedToDay = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Sun.Changed-to-day")).replace("{PET}", displayName);
		timeIsChanging = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Sun.Time-is-changing")).replace("{PET}", displayName);
	}

	@Override
	public boolean isApplicable(Event event) {
		if(event instanceof PlayerInteractEvent) {
			PlayerInteractEvent e = (PlayerInteractEvent) event;
			// Only one time change may run at once. The flag lives on the plugin, so it is shared
			// by every player and world, and only the task's final run in onPlayerInteract clears
			// it.
			if(plugin.changingTime) {
				e.getPlayer().sendMessage(timeIsChanging);
				e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
				return false;
			}
			long dayTime = e.getPlayer().getWorld().getTime();
			if(LocalUtils.isNight(dayTime)) {
				return true;
			}else {
				e.getPlayer().sendMessage(onlyDuringNight);
				e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
				return false;
			}
		}else {
			return false;
		}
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
		e.getPlayer().sendMessage(changedToDay);
		plugin.changingTime = true;
		long worldTime = e.getPlayer().getWorld().getTime();
		// Example: at time 14000 the gap is 8750, so timesAdded = ceil(17.5) = 18. Seventeen runs
		// add 500 each and the last run adds 600, 9100 ticks in all, ending near 23100. If the
		// time is already past DAY_START, the gap is negative and rounds to 0, so one run adds 600
		// and stops.
		long timeToAdd = DAY_START - worldTime;
		final int timesAdded = (int)Math.ceil(timeToAdd / 500.0);
		World world = e.getPlayer().getWorld();
		// Runs at once and then every 2 ticks, so the clock advances in visible steps rather than
		// in a single jump.
		new BukkitRunnable() {
			int index = timesAdded;
			@Override
			public void run() {
				if(index <= 1) {
					plugin.changingTime = false;
					world.setFullTime(world.getFullTime() + 600);
					this.cancel();
					return;
				}
				world.setFullTime(world.getFullTime() + 500);
				--index;
			}
		}.runTaskTimer(plugin, 0, 2);
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
	}

}
