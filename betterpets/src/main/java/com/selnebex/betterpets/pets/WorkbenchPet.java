/*
 * Opens a crafting grid for a player who uses the pet, with no crafting table block needed.
 * isApplicable accepts every event with no type or state check, and onPlayerInteract does the
 * opening.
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

public class WorkbenchPet extends Pet {

	private BetterPets plugin;
	
	public WorkbenchPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore, int cooldown, Material favoriteFood,int usesPerFood,
			Sound petSound, Sound petSuccessSound, String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage, String cooldownMessage, List<String> disabledWorlds,
			String disabledWorldMessage, String readyMessage, String successMessage, NBTItem nbtPetItem) {
		super(PetType.WORKBENCH,permission,noPermission,displayName,lore,true,false,cooldown,favoriteFood,usesPerFood,petSound,petSuccessSound,notFoodMessage,notFoodSelfMessage,cannotRecipeMessage,cannotCraftMessage,cooldownMessage,disabledWorlds,disabledWorldMessage,readyMessage,successMessage,nbtPetItem);
		this.plugin = plugin;
	}

	@Override
	public boolean isApplicable(Event event) {
		// Returns true for any event, including a null or unrelated one, since nothing is cast or
		// read here.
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
		// A null location opens the grid at the player's own position, and true forces it open
		// even though no workbench block is there.
		e.getPlayer().openWorkbench(null, true);
	}

	@Override
	public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
	}

}
