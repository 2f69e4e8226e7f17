/*
 * Lets pet items in a dying player's hotbar react to the death. The listener registers itself when
 * built, then on each death scans slots 0 to 8 for items of the configured pet material that carry
 * a "betterpet-pet" NBT compound. Each such item is checked for stacking, world and permission,
 * cooldown, region and favorite-food upkeep, and a PetUseEvent is fired before the pet's death
 * handler runs. The per-death list of used pet types lets each type act at most once, and the
 * tagged-item count enforces the hotbar cap.
 */
package com.selnebex.betterpets.listeners;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.api.events.PetUseEvent;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class DeathListener implements Listener {
    /*
    Listens for player deaths and triggers the hotbar pets that have registered events
     */
	private BetterPets plugin;
	/**
	 * Building an instance is enough to activate it, because the constructor registers the
	 * listener with the server's plugin manager.
	 */
	public DeathListener(BetterPets plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
		
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player player = e.getEntity();
		// A null usePermission turns this check off; otherwise a player without it gets no pet
		// reactions at all.
		if(plugin.permissions.usePermission != null && !player.hasPermission(plugin.permissions.usePermission)) {
			return;
		}
		int petsInHotBar = 0;
		List<PetType> usedPetTypes = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			ItemStack item = player.getInventory().getItem(i);
			if(item!=null) {
				// Checking the material first means only candidate heads are wrapped in NBTItem.
				if(item.getType()==plugin.petMaterial) {
					NBTItem headNbt = new NBTItem(item);
					if(headNbt.hasKey("betterpet-pet")) {
						// Every tagged item counts toward the cap at the end of the loop,
						// including stacked, untyped or rejected ones.
						++petsInHotBar;
						// A stack larger than one is refused with a message and sound but still
						// counts toward the cap.
						if(item.getAmount()!=1) {
							player.sendMessage(plugin.messages.cannotStacked);
							player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
							continue;
						}
						NBTCompound petCompound = headNbt.getCompound("betterpet-pet");
						if(petCompound.hasKey("betterpet-pet-type") && petCompound.hasKey("betterpet-pet-uuid")) {
							int petType = petCompound.getInteger("betterpet-pet-type");
							// A type already activated, or rejected for world or permission, is
							// skipped so later copies in the hotbar are not tried.
							if(usedPetTypes.contains(PetType.getById(petType))){
								continue;
							}
							// Type ids with no configured Pet are passed over.
							if(plugin.petHashMap.containsKey(petType)) {
								Pet pet = plugin.petHashMap.get(petType);
								if(pet.getDisabledWorlds().contains(player.getWorld().getName())
										|| (pet.hasPermission() && !player.hasPermission(pet.getPermission()))) {
									usedPetTypes.add(pet.getPetType());
									continue;
								}
								// Pets that do not use events or do not apply to this death are
								// skipped without being marked used, so a later copy is examined
								// again.
								if(pet.useEvents() && pet.isApplicable(e)) {
									if(plugin.canActivePet(e.getEntity(),pet)) {
										// An item with no stored last-use time has never fired, so
										// no cooldown applies.
										if(pet.hasCooldown() && petCompound.hasKey("betterpet-pet-last-use")) {
											long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
											// The cooldown is in seconds and the stored time in
											// milliseconds; with last use 10000, cooldown 5 and
											// now 12000, 3000 ms remain and the pet is blocked.
											long remainingTime = (lastUseTime+(pet.getCooldown()*1000))-System.currentTimeMillis();
											if(remainingTime > 0) {
												player.sendMessage(pet.getCooldownMessage()
														.replace("{TIME}", LocalUtils.getDuration(remainingTime, true)));
												player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
												continue;
											}
										}
									}else {
										// Being barred by the region ends the whole scan, not just
										// this pet.
										e.getEntity().sendMessage(plugin.messages.cannotUsePetRegion.replace("{PLAYER}", e.getEntity().getName()));
										e.getEntity().playSound(e.getEntity().getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
										return;
									}
									// With a favorite food and uses per food, a stored counter is
									// kept. Without a counter, food is eaten on every use, and
									// with no favorite food only the PetUseEvent can block the
									// pet.
									if(pet.hasFavoriteFood()) {
										if(pet.hasUsesPerFood()) {
											// The max-uses key is written on the first fed
											// activation, so its absence marks an item that has
											// never been fed.
											if(petCompound.hasKey("betterpet-pet-max-uses")) {
												int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses");
												int petUses = petCompound.getInteger("betterpet-pet-uses");
												//If max uses has been updated we clamp the remaining uses to the new maximum
												if(petMaxUses != pet.getUsesPerFood()) {
													// If the configured uses changed, the stored count
													// is clamped, e.g. 8 stored with a new limit of 5
													// becomes 5, and a negative count becomes 0.
													petUses = Math.max(0, Math.min(petUses, pet.getUsesPerFood()));
												}
												// Out of uses, one food item recharges the pet, and
												// this activation spends one charge, so uses becomes
												// usesPerFood-1, e.g. 5 gives 4.
												if(petUses <= 0) {
													//Get favorite food slot and remove it
													int foodSlot = player.getInventory().first(pet.getFavoriteFood());
													if(foodSlot != -1) {
														ItemStack itemStack = player.getInventory().getItem(foodSlot);
														if(itemStack.getAmount() > 0) {
															PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
															plugin.getServer().getPluginManager().callEvent(petUseEvent);
															if(!petUseEvent.isCancelled()) {
																//Deduct one item and reloads uses
																petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood()-1);
																if(itemStack.getAmount() == 1) {
																	player.getInventory().setItem(foodSlot, null);
																}else {
																	itemStack.setAmount(itemStack.getAmount()-1);
																}
															}else {
																continue;
															}
														}else {
															player.sendMessage(pet.getNotFoodSelfMessage());
															player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
															continue;
														}
													}else {
														player.sendMessage(pet.getNotFoodSelfMessage());
														player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
														continue;
													}
												}else {
													// On the last charge the event fires first; if
													// allowed, one food item is eaten right away to
													// refill to full usesPerFood, and if none is found
													// uses drops to 0 so the next death goes through the
													// recharge branch.
													if(petUses == 1) {
														PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
														plugin.getServer().getPluginManager().callEvent(petUseEvent);
														if(!petUseEvent.isCancelled()) {
															int foodSlot = player.getInventory().first(pet.getFavoriteFood());
															if(foodSlot != -1) {
																ItemStack itemStack = player.getInventory().getItem(foodSlot);
																if(itemStack.getAmount() > 0) {
																	if(itemStack.getAmount() == 1) {
																		player.getInventory().setItem(foodSlot, null);
																	}else {
																		itemStack.setAmount(itemStack.getAmount()-1);
																	}
																	petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																	petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood());
																}else {
																	petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																	petCompound.setInteger("betterpet-pet-uses",0);
																}
															}else {
																petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																petCompound.setInteger("betterpet-pet-uses",0);
															}
														}else {
															continue;
														}
													}else {
														// Otherwise one charge is spent, e.g. 3 becomes 2,
														// and no food is touched.
														PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
														plugin.getServer().getPluginManager().callEvent(petUseEvent);
														if(!petUseEvent.isCancelled()) {
															petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
															petCompound.setInteger("betterpet-pet-uses",petUses-1);
														}else {
															continue;
														}
													}
												}
											}else {
												//Get favorite food slot and remove it
												int foodSlot = player.getInventory().first(pet.getFavoriteFood());
												if(foodSlot != -1) {
													ItemStack itemStack = player.getInventory().getItem(foodSlot);
													if(itemStack.getAmount() > 0) {
														PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
														plugin.getServer().getPluginManager().callEvent(petUseEvent);
														if(!petUseEvent.isCancelled()) {
															//Deduct one item and add uses
															petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
															petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood()-1);
															if(itemStack.getAmount() == 1) {
																player.getInventory().setItem(foodSlot, null);
															}else {
																itemStack.setAmount(itemStack.getAmount()-1);
															}
														}else {
															continue;
														}
													}else {
														player.sendMessage(pet.getNotFoodSelfMessage());
														player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
														continue;
													}
												}else {
													player.sendMessage(pet.getNotFoodMessage());
													player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
													continue;
												}
											}
										}else {
											//Get favorite food slot and remove it
											int foodSlot = player.getInventory().first(pet.getFavoriteFood());
											if(foodSlot != -1) {
												ItemStack itemStack = player.getInventory().getItem(foodSlot);
												if(itemStack.getAmount() > 0) {
													PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
													plugin.getServer().getPluginManager().callEvent(petUseEvent);
													if(!petUseEvent.isCancelled()) {
														//Deduct one item
														if(itemStack.getAmount() == 1) {
															player.getInventory().setItem(foodSlot, null);
														}else {
															itemStack.setAmount(itemStack.getAmount()-1);
														}
													}else {
														continue;
													}
												}else {
													player.sendMessage(pet.getNotFoodSelfMessage());
													player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
													continue;
												}
											}else{
												player.sendMessage(pet.getNotFoodSelfMessage());
												player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1f, 1f);
												continue;
											}
										}
									}else {
										// With no favorite food, the PetUseEvent alone decides
										// whether the pet fires.
										PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
										plugin.getServer().getPluginManager().callEvent(petUseEvent);
										if(petUseEvent.isCancelled()) {
											continue;
										}
									}
									// The pet's handler reports whether the scan should stop after
									// this pet.
									boolean breakLoop = pet.onPlayerDeath(e);
									if(pet.hasSuccessMessage()) {
										player.sendMessage(pet.getSuccessMessage());
									}
									// This timestamp feeds the cooldown check above on later
									// deaths.
									petCompound.setLong("betterpet-pet-last-use", System.currentTimeMillis());
									player.playSound(player.getLocation(), pet.getPetSuccessSound(), 1f, 1f);
									// The NBT-edited copy from headNbt is put back into slot i so
									// the new uses and last-use values are stored on the item.
									player.getInventory().setItem(i, headNbt.getItem());
									usedPetTypes.add(pet.getPetType());
									if(breakLoop) return;
								}
							}
						}
						// A cap of 9 means no cap. With a cap of 2, the scan stops after the
						// second tagged pet item, whether or not either one fired.
						if(plugin.maxPetsInHotBar != 9 && petsInHotBar >= plugin.maxPetsInHotBar) return;
					}
				}
			}
		}
	}

}
