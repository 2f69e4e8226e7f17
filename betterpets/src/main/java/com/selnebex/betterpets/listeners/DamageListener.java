/*
 * Runs hotbar pet items when a player takes damage or deals it. Each of the three handlers scans
 * hotbar slots 0–8 for items of plugin.petMaterial that carry a "betterpet-pet" NBT compound. For
 * each pet it looks up the Pet by its stored type and checks, in order: stack size, world,
 * permission, applicability, cooldown and favourite-food charges. It then fires a cancellable
 * PetUseEvent, runs the pet's damage hook and writes the updated NBT (last-use time, charge
 * counters) back into the slot. Scanning stops when a hook cancels the damage event or the
 * per-hotbar pet limit is reached.
 */
package com.selnebex.betterpets.listeners;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.api.events.PetUseEvent;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps no per-player state. Cooldowns and feeding counters live in each pet item's
 * "betterpet-pet" compound, so they move with the item between slots and players.
 */
public class DamageListener implements Listener {
	
	/**
	 * Owning plugin, read on every event for petMaterial, petHashMap, permissions, messages,
	 * sounds and maxPetsInHotBar.
	 */
	private BetterPets plugin;
	
	/**
	 * Registers itself with the plugin manager, so constructing the listener is enough to activate
	 * it; each extra instance would be registered again and handle every damage event once more.
	 */
	public DamageListener(BetterPets plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.reloadMessages();
	}
	
	public void reloadMessages() {
		
	}
	
	/**
	 * Handles damage with no attacking entity; because of ignoreCancelled, it is not invoked for
	 * events another listener already cancelled.
	 */
	@EventHandler(ignoreCancelled=true)
	public void onEntityDamage(EntityDamageEvent e) {
		// By-entity damage is a subtype that also reaches this handler; returning here leaves it
		// to onEntityDamageByEntity alone, so each hit is processed once.
		if(e instanceof EntityDamageByEntityEvent) return;
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			// A null usePermission means no global permission is required; otherwise a player
			// without it gets no pet effects at all.
			if(plugin.permissions.usePermission!=null) {
				if(!player.hasPermission(plugin.permissions.usePermission)) {
					return;
				}
			}
			// petsInHotBar counts every tagged pet seen so far, stacked or not, and is compared
			// with maxPetsInHotBar at the end of a pet's processing. The loop also ends early as
			// soon as the event becomes cancelled, so a pet that cancels the damage prevents later
			// slots from running.
			int petsInHotBar = 0;
			int i = 0;
			while(i < 9 && !e.isCancelled()) {
				ItemStack item = player.getInventory().getItem(i);
				if(item!=null) {
					// The cheap material comparison comes first so NBT wrapping happens only for
					// candidate items.
					if(item.getType()==plugin.petMaterial) {
						NBTItem headNbt = new NBTItem(item);
						// Items of the pet material without the "betterpet-pet" key are ordinary
						// items and are neither counted nor used.
						if(headNbt.hasKey("betterpet-pet")) {
							petsInHotBar++;
							// A stacked pet is counted toward the limit but never used; the
							// warning and sound repeat on every damage event while the stack stays
							// in the hotbar.
							if(item.getAmount()!=1) {
								//Cannot be stacked
								player.sendMessage(plugin.messages.cannotStacked);
								player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
							} else {
								NBTCompound petCompound = headNbt.getCompound("betterpet-pet");
								// Both keys must exist; the uuid is only tested for presence. A
								// missing key, or a type absent from petHashMap, skips the pet
								// with no message but still reaches the limit check below.
								if(petCompound.hasKey("betterpet-pet-type") && petCompound.hasKey("betterpet-pet-uuid")) {
									int petType = petCompound.getInteger("betterpet-pet-type");
									if(plugin.petHashMap.containsKey(petType)) {
										Pet pet = plugin.petHashMap.get(petType);
										
										// Disabled worlds are matched by exact world name; a match
										// skips the pet without any message.
										if(!pet.getDisabledWorlds().contains(player.getWorld().getName())) {
											if(!pet.hasPermission() || player.hasPermission(pet.getPermission())) {
												// Pets that do not use events, or whose isApplicable
												// rejects this event, fall through silently to the
												// hotbar limit check instead of continuing.
												if(pet.useEvents()) {
													if(pet.isApplicable(e)) {
														// With no "betterpet-pet-last-use" key the pet has
														// never fired, so no cooldown applies.
														if(pet.hasCooldown() && petCompound.hasKey("betterpet-pet-last-use")) {
															long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
															// Milliseconds left = last use + cooldown seconds ×
															// 1000 − now. Example: last use at T, cooldown 30,
															// now T+10000 gives 20000 ms left, so the player
															// gets the cooldown message with that duration.
															long remainingTime = (lastUseTime+(pet.getCooldown()*1000))-System.currentTimeMillis();
															if(remainingTime > 0) {
																//still on cooldown
																player.sendMessage(pet.getCooldownMessage().replace("{TIME}", LocalUtils.getDuration(remainingTime, true)));
																player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																// The shared increment at the loop bottom is
																// bypassed by continue, so every continue path
																// advances i itself; without it the same slot would
																// be retried forever.
																i++;
																continue;
															}
														}
														
														// Feeding logic: with usesPerFood, one food item
														// buys several uses tracked by "betterpet-pet-uses";
														// without it, every use eats one food item.
														if(pet.hasFavoriteFood()) {
															if(pet.hasUsesPerFood()) {
																// A stored "betterpet-pet-max-uses" means the pet
																// has been fed before; its absence is the first-use
																// case handled further down.
																if(petCompound.hasKey("betterpet-pet-max-uses")) {
																	int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses");
																	int petUses = petCompound.getInteger("betterpet-pet-uses");
																	// When the configured usesPerFood differs from the
																	// value stored at last feeding, the stored charge is
																	// clamped into 0..usesPerFood. Example: stored max
																	// 10 with 8 left, config now 5, gives 5.
																	if(petMaxUses!=pet.getUsesPerFood()) {
																		petUses = Math.max(0, Math.min(petUses, pet.getUsesPerFood()));
																	}
																	// No charges left, so this use must eat food. It
																	// fails with the self not-food message when the
																	// player has none.
																	if(petUses <= 0) {
																		// Inventory.first returns the index of the first
																		// stack of that material, or -1 when there is none.
																		int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																		if(foodSlot==-1) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodSelfMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		} else {
																			ItemStack itemStack = player.getInventory().getItem(foodSlot);
																			// Guards against a zero-amount stack being treated
																			// as available food.
																			if(itemStack.getAmount()<=0) {
																				//no food - not success
																				player.sendMessage(pet.getNotFoodSelfMessage());
																				player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																				i++;
																				continue;
																			}
																			// The event fires before any food or counter change,
																			// so a cancelling listener leaves the inventory and
																			// NBT untouched and the pet simply does not act.
																			PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																			plugin.getServer().getPluginManager().callEvent(petUseEvent);
																			if(petUseEvent.isCancelled()) {
																				i++;
																				continue;
																			}
																			// Eating refills the charges, and this use spends
																			// one immediately. Example: usesPerFood 3 stores 3
																			// as max and 2 as remaining.
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																			//success
																			if(itemStack.getAmount()==1) {
																				// The last item of the food stack is removed by
																				// clearing the slot rather than leaving a stack of
																				// zero.
																				player.getInventory().setItem(foodSlot, null);
																			} else {
																				itemStack.setAmount(itemStack.getAmount()-1);
																			}
																		}
																	} else if(petUses == 1) {
																		//finished - check for next food
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		// With exactly one charge, this use spends the last
																		// one. After the event passes, the next food is
																		// eaten in advance: with food the counter is
																		// refilled to the full usesPerFood, without food it
																		// drops to 0 yet the use still succeeds.
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																		if(foodSlot==-1) {
																			//no food - success
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", 0);
																		} else {
																			ItemStack itemStack = player.getInventory().getItem(foodSlot);
																			if(itemStack.getAmount()<=0) {
																				//no food - success
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", 0);
																			} else {
																				//can use food - success
																				if(itemStack.getAmount()==1) {
																					player.getInventory().setItem(foodSlot, null);
																				} else {
																					itemStack.setAmount(itemStack.getAmount()-1);
																				}
																				// Full usesPerFood rather than minus one, because
																				// the current use was paid by the old last charge.
																				// Example with usesPerFood 3: counter 3→2→1, then
																				// this branch eats food and stores 3.
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood());
																			}
																		}
																	} else {
																		//continue - success
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		// Two or more charges: this use costs one charge and
																		// no food, with max-uses rewritten to the current
																		// config value.
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																		petCompound.setInteger("betterpet-pet-uses", petUses-1);
																	}
																} else {
																	// First-ever feeding. It behaves like the no-charges
																	// branch but reports a missing food item with
																	// getNotFoodMessage instead of the self variant.
																	int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																	if(foodSlot==-1) {
																		//no food - not success
																		player.sendMessage(pet.getNotFoodMessage());
																		player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																		i++;
																		continue;
																	} else {
																		ItemStack itemStack = player.getInventory().getItem(foodSlot);
																		if(itemStack.getAmount()<=0) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodSelfMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		}
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																		// After the first meal, this use already spends one
																		// charge, leaving usesPerFood − 1.
																		petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																		//success
																		if(itemStack.getAmount()==1) {
																			player.getInventory().setItem(foodSlot, null);
																		} else {
																			itemStack.setAmount(itemStack.getAmount()-1);
																		}
																	}
																}
															} else {
																// Without usesPerFood, every successful use needs
																// and consumes exactly one favourite food item, and
																// no counter is stored.
																int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																if(foodSlot==-1) {
																	//no food - not success
																	player.sendMessage(pet.getNotFoodSelfMessage());
																	player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																	i++;
																	continue;
																} else {
																	ItemStack itemStack = player.getInventory().getItem(foodSlot);
																	if(itemStack.getAmount()<=0) {
																		//no food - not success
																		player.sendMessage(pet.getNotFoodSelfMessage());
																		player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																		i++;
																		continue;
																	}
																	//success
																	PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																	plugin.getServer().getPluginManager().callEvent(petUseEvent);
																	if(petUseEvent.isCancelled()) {
																		i++;
																		continue;
																	}
																	// Food is taken only after the PetUseEvent passed,
																	// so a cancelled use costs nothing.
																	if(itemStack.getAmount()==1) {
																		player.getInventory().setItem(foodSlot, null);
																	} else {
																		itemStack.setAmount(itemStack.getAmount()-1);
																	}
																}
															}
														} else {
															// Pets without a favourite food only need the
															// PetUseEvent to pass.
															PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
															plugin.getServer().getPluginManager().callEvent(petUseEvent);
															if(petUseEvent.isCancelled()) {
																i++;
																continue;
															}
														}
														// The pet's hook runs after every gate has passed
														// and may modify or cancel the damage event.
														pet.onPlayerDamaged(e);
														if(pet.hasSuccessMessage()) {
															player.sendMessage(pet.getSuccessMessage());
														}
														//Success
														petCompound.setLong("betterpet-pet-last-use", System.currentTimeMillis());
														player.playSound(player.getLocation(), pet.getPetSuccessSound(), 1, 1);
														// The last-use time and counter edits were made
														// through headNbt; writing headNbt.getItem() back
														// into slot i is what stores them on the inventory
														// item. Failure paths skip this line, so they leave
														// the stored state unchanged.
														player.getInventory().setItem(i, headNbt.getItem());
														// Once a pet has cancelled the damage, no further
														// pets in the hotbar are processed.
														if(e.isCancelled()) {
															return;
														}
													}
												}
											} else {
												// Skipped pets jump straight to the next slot, so
												// the limit check below is not reached for them even
												// though they were counted.
												i++;
												continue;
											}
										} else {
											i++;
											continue;
										}
									}
								}
								// A limit of 9 matches the whole hotbar and so means no limit.
								// Example: limit 2 with pets in slots 0 and 3 stops the scan right
								// after slot 3 is handled.
								if(plugin.maxPetsInHotBar!=9 && petsInHotBar >= plugin.maxPetsInHotBar) {
									break;
								}
							}
						}
					}
				}
				// Normal advance for slots that did not take a continue path.
				i++;
			}
		}
	}
	
	/**
	 * Handles hits by an entity. When the damager is a player, only the damager's pets run, even
	 * if the victim is also a player. Otherwise a player victim's pets run.
	 */
	@EventHandler(ignoreCancelled=true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player) {
			//when a player damages something
			Player player = (Player) e.getDamager();
			// Same global permission gate as for non-entity damage, applied to the attacking
			// player.
			if(plugin.permissions.usePermission!=null) {
				if(!player.hasPermission(plugin.permissions.usePermission)) {
					return;
				}
			}
			int petsInHotBar = 0;
			int i = 0;
			// Same hotbar scan, stopping at the configured pet limit or when a pet cancels the
			// hit.
			while(i < 9 && !e.isCancelled()) {
				ItemStack item = player.getInventory().getItem(i);
				if(item!=null) {
					if(item.getType()==plugin.petMaterial) {
						NBTItem headNbt = new NBTItem(item);
						if(headNbt.hasKey("betterpet-pet")) {
							petsInHotBar++;
							if(item.getAmount()!=1) {
								//Cannot be stacked
								player.sendMessage(plugin.messages.cannotStacked);
								player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
							} else {
								NBTCompound petCompound = headNbt.getCompound("betterpet-pet");
								if(petCompound.hasKey("betterpet-pet-type") && petCompound.hasKey("betterpet-pet-uuid")) {
									int petType = petCompound.getInteger("betterpet-pet-type");
									if(plugin.petHashMap.containsKey(petType)) {
										Pet pet = plugin.petHashMap.get(petType);
										
										if(!pet.getDisabledWorlds().contains(player.getWorld().getName())) {
											if(!pet.hasPermission() || player.hasPermission(pet.getPermission())) {
												if(pet.useEvents()) {
													if(pet.isApplicable(e)) {
														// Cooldown is shared per item: a pet that fired on
														// taking damage is also on cooldown for dealing
														// damage.
														if(pet.hasCooldown() && petCompound.hasKey("betterpet-pet-last-use")) {
															long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
															long remainingTime = (lastUseTime+(pet.getCooldown()*1000))-System.currentTimeMillis();
															if(remainingTime > 0) {
																//still on cooldown
																player.sendMessage(pet.getCooldownMessage().replace("{TIME}", LocalUtils.getDuration(remainingTime, true)));
																player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																i++;
																continue;
															}
														}
														
														if(pet.hasFavoriteFood()) {
															if(pet.hasUsesPerFood()) {
																if(petCompound.hasKey("betterpet-pet-max-uses")) {
																	int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses");
																	int petUses = petCompound.getInteger("betterpet-pet-uses");
																	if(petMaxUses!=pet.getUsesPerFood()) {
																		// Same clamp as for non-entity damage: the remaining
																		// charges never exceed the current configured
																		// usesPerFood.
																		petUses = Math.max(0, Math.min(petUses, pet.getUsesPerFood()));
																	}
																	if(petUses <= 0) {
																		int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																		if(foodSlot==-1) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodSelfMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		} else {
																			ItemStack itemStack = player.getInventory().getItem(foodSlot);
																			if(itemStack.getAmount()<=0) {
																				//no food - not success
																				player.sendMessage(pet.getNotFoodSelfMessage());
																				player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																				i++;
																				continue;
																			}
																			PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																			plugin.getServer().getPluginManager().callEvent(petUseEvent);
																			if(petUseEvent.isCancelled()) {
																				i++;
																				continue;
																			}
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																			//success
																			if(itemStack.getAmount()==1) {
																				player.getInventory().setItem(foodSlot, null);
																			} else {
																				itemStack.setAmount(itemStack.getAmount()-1);
																			}
																		}
																	} else if(petUses == 1) {
																		//finished - check for next food
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		// Last charge: the PetUseEvent is checked before the
																		// inventory is searched, so a cancelled use neither
																		// eats food nor changes the counter.
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																		if(foodSlot==-1) {
																			//no food - success
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", 0);
																		} else {
																			ItemStack itemStack = player.getInventory().getItem(foodSlot);
																			if(itemStack.getAmount()<=0) {
																				//no food - success
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", 0);
																			} else {
																				//can use food - success
																				if(itemStack.getAmount()==1) {
																					player.getInventory().setItem(foodSlot, null);
																				} else {
																					itemStack.setAmount(itemStack.getAmount()-1);
																				}
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood());
																			}
																		}
																	} else {
																		//continue - success
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																		petCompound.setInteger("betterpet-pet-uses", petUses-1);
																	}
																} else {
																	// First feeding for the attacker's pet; the
																	// missing-food case uses getNotFoodMessage, and a
																	// zero-amount stack uses the self message.
																	int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																	if(foodSlot==-1) {
																		//no food - not success
																		player.sendMessage(pet.getNotFoodMessage());
																		player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																		i++;
																		continue;
																	} else {
																		ItemStack itemStack = player.getInventory().getItem(foodSlot);
																		if(itemStack.getAmount()<=0) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodSelfMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		}
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																		petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																		//success
																		if(itemStack.getAmount()==1) {
																			player.getInventory().setItem(foodSlot, null);
																		} else {
																			itemStack.setAmount(itemStack.getAmount()-1);
																		}
																	}
																}
															} else {
																// One food item per use when usesPerFood is not set.
																int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																if(foodSlot==-1) {
																	//no food - not success
																	player.sendMessage(pet.getNotFoodSelfMessage());
																	player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																	i++;
																	continue;
																} else {
																	ItemStack itemStack = player.getInventory().getItem(foodSlot);
																	if(itemStack.getAmount()<=0) {
																		//no food - not success
																		player.sendMessage(pet.getNotFoodSelfMessage());
																		player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																		i++;
																		continue;
																	}
																	//success
																	PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																	plugin.getServer().getPluginManager().callEvent(petUseEvent);
																	if(petUseEvent.isCancelled()) {
																		i++;
																		continue;
																	}
																	if(itemStack.getAmount()==1) {
																		player.getInventory().setItem(foodSlot, null);
																	} else {
																		itemStack.setAmount(itemStack.getAmount()-1);
																	}
																}
															}
														} else {
															// No favourite food: the PetUseEvent alone decides.
															PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
															plugin.getServer().getPluginManager().callEvent(petUseEvent);
															if(petUseEvent.isCancelled()) {
																i++;
																continue;
															}
														}
														//Success
														petCompound.setLong("betterpet-pet-last-use", System.currentTimeMillis());
														// Here the NBT write-back, success message and sound
														// happen before the pet hook. A hook that cancels
														// the hit therefore still leaves the use and
														// cooldown recorded.
														player.getInventory().setItem(i, headNbt.getItem());
														if(pet.hasSuccessMessage()) {
															player.sendMessage(pet.getSuccessMessage());
														}
														player.playSound(player.getLocation(), pet.getPetSuccessSound(), 1, 1);
														// The hook receives the by-entity event, so it can
														// see the damaged entity as well as the player.
														pet.onPlayerDamageEntity(e);
														// A cancelled hit ends the scan immediately.
														if(e.isCancelled()) {
															return;
														}
													}
												}
											} else {
												i++;
												continue;
											}
										} else {
											i++;
											continue;
										}
									}
								}
								if(plugin.maxPetsInHotBar!=9 && petsInHotBar >= plugin.maxPetsInHotBar) {
									break;
								}
							}
						}
					}
				}
				i++;
			}
		} else if(e.isCancelled()) {
			return;
		} else {
			//when others damage players
			if(e.getEntity() instanceof Player) {
				// The victim branch runs only when the damager is not a player, for example a mob
				// or projectile hitting the player.
				Player player = (Player) e.getEntity();
				if(plugin.permissions.usePermission!=null) {
					if(!player.hasPermission(plugin.permissions.usePermission)) {
						return;
					}
				}
				int petsInHotBar = 0;
				int i = 0;
				// Same scan for the victim's hotbar; it ends when a hook cancels the hit or the
				// pet limit is reached.
				while(i < 9 && !e.isCancelled()) {
					ItemStack item = player.getInventory().getItem(i);
					if(item!=null) {
						if(item.getType()==plugin.petMaterial) {
							NBTItem headNbt = new NBTItem(item);
							if(headNbt.hasKey("betterpet-pet")) {
								petsInHotBar++;
								if(item.getAmount()!=1) {
									//Cannot be stacked
									player.sendMessage(plugin.messages.cannotStacked);
									player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
								} else {
									NBTCompound petCompound = headNbt.getCompound("betterpet-pet");
									if(petCompound.hasKey("betterpet-pet-type") && petCompound.hasKey("betterpet-pet-uuid")) {
										int petType = petCompound.getInteger("betterpet-pet-type");
										if(plugin.petHashMap.containsKey(petType)) {
											Pet pet = plugin.petHashMap.get(petType);
											
											if(!pet.getDisabledWorlds().contains(player.getWorld().getName())) {
												if(!pet.hasPermission() || player.hasPermission(pet.getPermission())) {
													if(pet.useEvents()) {
														if(pet.isApplicable(e)) {
															// The cooldown key is the same one the other
															// handlers write, so any pet use restarts it.
															if(pet.hasCooldown() && petCompound.hasKey("betterpet-pet-last-use")) {
																long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
																long remainingTime = (lastUseTime+(pet.getCooldown()*1000))-System.currentTimeMillis();
																if(remainingTime > 0) {
																	//still on cooldown
																	player.sendMessage(pet.getCooldownMessage().replace("{TIME}", LocalUtils.getDuration(remainingTime, true)));
																	player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																	i++;
																	continue;
																}
															}
															
															if(pet.hasFavoriteFood()) {
																if(pet.hasUsesPerFood()) {
																	if(petCompound.hasKey("betterpet-pet-max-uses")) {
																		int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses");
																		int petUses = petCompound.getInteger("betterpet-pet-uses");
																		// Stored charges above the current usesPerFood are
																		// reduced to it, and negative values are raised to
																		// 0.
																		if(petMaxUses!=pet.getUsesPerFood()) {
																			petUses = Math.max(0, Math.min(petUses, pet.getUsesPerFood()));
																		}
																		if(petUses <= 0) {
																			int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																			if(foodSlot==-1) {
																				//no food - not success
																				player.sendMessage(pet.getNotFoodSelfMessage());
																				player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																				i++;
																				continue;
																			} else {
																				ItemStack itemStack = player.getInventory().getItem(foodSlot);
																				if(itemStack.getAmount()<=0) {
																					//no food - not success
																					player.sendMessage(pet.getNotFoodSelfMessage());
																					player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																					i++;
																					continue;
																				}
																				PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																				plugin.getServer().getPluginManager().callEvent(petUseEvent);
																				if(petUseEvent.isCancelled()) {
																					i++;
																					continue;
																				}
																				// Eating one food item both refills the charges and
																				// spends one for this use.
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																				//success
																				if(itemStack.getAmount()==1) {
																					player.getInventory().setItem(foodSlot, null);
																				} else {
																					itemStack.setAmount(itemStack.getAmount()-1);
																				}
																			}
																		} else if(petUses == 1) {
																			//finished - check for next food
																			PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																			// The event is fired before looking for the next
																			// food, so a cancelled use keeps the single charge.
																			plugin.getServer().getPluginManager().callEvent(petUseEvent);
																			if(petUseEvent.isCancelled()) {
																				i++;
																				continue;
																			}
																			int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																			if(foodSlot==-1) {
																				//no food - success
																				petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																				petCompound.setInteger("betterpet-pet-uses", 0);
																			} else {
																				ItemStack itemStack = player.getInventory().getItem(foodSlot);
																				if(itemStack.getAmount()<=0) {
																					//no food - success
																					petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																					petCompound.setInteger("betterpet-pet-uses", 0);
																				} else {
																					//can use food - success
																					if(itemStack.getAmount()==1) {
																						player.getInventory().setItem(foodSlot, null);
																					} else {
																						itemStack.setAmount(itemStack.getAmount()-1);
																					}
																					// Refill to the full usesPerFood after pre-eating
																					// the next food item.
																					petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																					petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood());
																				}
																			}
																		} else {
																			//continue - success
																			PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																			plugin.getServer().getPluginManager().callEvent(petUseEvent);
																			if(petUseEvent.isCancelled()) {
																				i++;
																				continue;
																			}
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", petUses-1);
																		}
																	} else {
																		// First feeding for the victim's pet; without food
																		// the player gets getNotFoodMessage and the use is
																		// skipped.
																		int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																		if(foodSlot==-1) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		} else {
																			ItemStack itemStack = player.getInventory().getItem(foodSlot);
																			if(itemStack.getAmount()<=0) {
																				//no food - not success
																				player.sendMessage(pet.getNotFoodSelfMessage());
																				player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																				i++;
																				continue;
																			}
																			PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																			plugin.getServer().getPluginManager().callEvent(petUseEvent);
																			if(petUseEvent.isCancelled()) {
																				i++;
																				continue;
																			}
																			petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
																			petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
																			//success
																			if(itemStack.getAmount()==1) {
																				player.getInventory().setItem(foodSlot, null);
																			} else {
																				itemStack.setAmount(itemStack.getAmount()-1);
																			}
																		}
																	}
																} else {
																	// Each use consumes one food item; a player without
																	// any gets the self not-food message.
																	int foodSlot = player.getInventory().first(pet.getFavoriteFood());
																	if(foodSlot==-1) {
																		//no food - not success
																		player.sendMessage(pet.getNotFoodSelfMessage());
																		player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																		i++;
																		continue;
																	} else {
																		ItemStack itemStack = player.getInventory().getItem(foodSlot);
																		if(itemStack.getAmount()<=0) {
																			//no food - not success
																			player.sendMessage(pet.getNotFoodSelfMessage());
																			player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
																			i++;
																			continue;
																		}
																		//success
																		PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																		plugin.getServer().getPluginManager().callEvent(petUseEvent);
																		if(petUseEvent.isCancelled()) {
																			i++;
																			continue;
																		}
																		if(itemStack.getAmount()==1) {
																			player.getInventory().setItem(foodSlot, null);
																		} else {
																			itemStack.setAmount(itemStack.getAmount()-1);
																		}
																	}
																}
															} else {
																PetUseEvent petUseEvent = new PetUseEvent(player, pet.getPetType());
																plugin.getServer().getPluginManager().callEvent(petUseEvent);
																if(petUseEvent.isCancelled()) {
																	i++;
																	continue;
																}
															}
															//Success
															petCompound.setLong("betterpet-pet-last-use", System.currentTimeMillis());
															// As for the attacker, the NBT is written back
															// before the hook runs.
															player.getInventory().setItem(i, headNbt.getItem());
															if(pet.hasSuccessMessage()) {
																player.sendMessage(pet.getSuccessMessage());
															}
															player.playSound(player.getLocation(), pet.getPetSuccessSound(), 1, 1);
															// The hook receives the by-entity event for the
															// damaged player.
															pet.onPlayerDamagedByEntity(e);
															// After i++ and continue, the loop condition sees
															// the cancelled event and ends the scan, which has
															// the same effect as returning.
															if(e.isCancelled()) {
																i++;
																continue;
															}
														}
													}
												} else {
													i++;
													continue;
												}
											} else {
												i++;
												continue;
											}
										}
									}
									// Limit check as in the other handlers; 9 means no limit.
									if(plugin.maxPetsInHotBar!=9 && petsInHotBar >= plugin.maxPetsInHotBar) {
										break;
									}
								}
							}
						}
					}
					// Advance to the next hotbar slot when no continue path was taken.
					i++;
				}
			}
		}
	}
}
