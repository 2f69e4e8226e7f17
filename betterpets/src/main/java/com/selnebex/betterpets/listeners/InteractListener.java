/*
 * Handles right-clicks with pet items. An item counts as a pet when it has the configured pet
 * material and a "betterpet-pet" NBT compound. Such a click is cancelled and passes through a
 * chain of checks: hand, required keys, permissions, registered type, stack size, disabled world,
 * hotbar limit and cooldown. Any failed check sends a message, plays the anvil sound and stops. If
 * the pet accepts the event, favorite food or stored uses are spent and a cancellable PetUseEvent
 * is fired. The last-use time is then stored, the pet's own interaction runs, and the edited NBT
 * item is written back into the player's hand.
 */
package com.selnebex.betterpets.listeners;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.api.events.PetUseEvent;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Listens to player interactions and registers itself with the plugin manager as soon as it is
 * constructed, so creating one instance is enough to activate it.
 */
public class InteractListener implements Listener{
    private BetterPets plugin;

    public InteractListener(BetterPets plugin) {
        this.plugin = plugin;
        // Registration happens in the constructor, so constructing a second instance would
        // register a second handler and each click would be processed twice.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only right clicks, on a block or in the air, can use a pet; left clicks and physical
        // actions pass through untouched.
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_AIR) return;
        
        // The cheap material comparison runs first, so NBT is only parsed for items that could be
        // pets.
        if(e.hasItem() && e.getItem().getType() == plugin.petMaterial) {
            NBTItem nbtItem = new NBTItem(e.getItem());
            if(nbtItem.hasKey("betterpet-pet")) {
                // The event is cancelled as soon as the item is known to be a pet, so the vanilla
                // use of the item never happens, even when a later check rejects the use.
                e.setCancelled(true);
                // Off-hand clicks are rejected on every version except 1.8, which is checked first
                // because only there is the hand not consulted.
                if(!plugin.getPluginUtils().isV1_8() && e.getHand() != EquipmentSlot.HAND) {
                    e.getPlayer().sendMessage(plugin.messages.onlyMainHand);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                NBTCompound petCompound = nbtItem.getCompound("betterpet-pet");
                // Both the type and the uuid key must exist for the item to count as intact,
                // although only the type is read below.
                if(!petCompound.hasKey("betterpet-pet-type") || !petCompound.hasKey("betterpet-pet-uuid")) {
                    e.getPlayer().sendMessage(plugin.messages.corruptedPet);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                // A null global use permission means no permission is needed to use any pet.
                if(plugin.permissions.usePermission != null && !e.getPlayer().hasPermission(plugin.permissions.usePermission)) {
                    e.getPlayer().sendMessage(plugin.messages.useNoPermission);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                int petTypeId = petCompound.getInteger("betterpet-pet-type");
                // A type id that is not in the pet map is reported as a disabled pet rather than
                // as a corrupted item.
                if(!plugin.petHashMap.containsKey(petTypeId)) {
                    e.getPlayer().sendMessage(plugin.messages.petDisabled);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                // Stacked pet items are refused because the whole stack carries one NBT compound,
                // so every item in it would share the same counters and cooldown.
                if(e.getItem().getAmount() != 1) {
                    e.getPlayer().sendMessage(plugin.messages.cannotStacked);
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                Pet pet = plugin.petHashMap.get(petTypeId);
                // After the global permission, each pet can demand its own permission, with its
                // own refusal message.
                if(pet.hasPermission() && !e.getPlayer().hasPermission(pet.getPermission())) {
                    e.getPlayer().sendMessage(pet.getNoPermission());
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                // Disabled worlds are matched by exact world name.
                if(pet.getDisabledWorlds().contains(e.getPlayer().getWorld().getName())) {
                    e.getPlayer().sendMessage(pet.getDisabledWorldMessage());
                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                    return;
                }
                
                // A limit of 9 or more can never be exceeded in the 9 hotbar slots, so the scan is
                // skipped entirely.
                if(plugin.maxPetsInHotBar < 9) {
                    List<ItemStack> petItemsInHotBar = new ArrayList<>();
                    // Slots 0 to 8 are the hotbar, and the held pet item is counted as well; with
                    // a limit of 2 and three pet items in the hotbar, the use is refused.
                    for(int i = 0; i <= 8; i++) {
                        ItemStack item = e.getPlayer().getInventory().getItem(i);
                        if(item != null && item.getType() == plugin.petMaterial) {
                            petItemsInHotBar.add(item);
                        }
                    }
                    
                    // NBT is only parsed when the material count alone exceeds the limit, because
                    // items of the pet material without the pet compound must not count.
                    if(petItemsInHotBar.size() > plugin.maxPetsInHotBar) {
                        int amount = 0;
                        for(ItemStack item : petItemsInHotBar) {
                            NBTItem checkNbt = new NBTItem(item);
                            if(checkNbt.hasKey("betterpet-pet")) { //We don't really need to check for UUID
                                amount++;
                            }
                        }
                        
                        if(amount > plugin.maxPetsInHotBar) {
                            e.getPlayer().sendMessage(plugin.messages.maxPetsReached.replace("{AMOUNT}", String.valueOf(plugin.maxPetsInHotBar)));
                            e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                            return;
                        }
                    }
                }
                
                // From here on, use goes ahead only for an interactive pet clicked while not
                // sneaking. In every other case the player just gets the ready message, provided
                // no cooldown is running.
                if(pet.hasCooldown()) {
                    if(petCompound.hasKey("betterpet-pet-last-use")) {
                        long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
                        // The cooldown is in seconds and the stamp in milliseconds. For example, a
                        // 30 s cooldown with the last use 10000 ms ago gives 30000 - 10000 = 20000
                        // ms remaining, so the use is refused.
                        long remainingTime = (lastUseTime+(pet.getCooldown()*1000))-System.currentTimeMillis();
                        if(remainingTime > 0) {
                            // The remaining milliseconds are formatted into the {TIME} placeholder
                            // of the pet's cooldown message.
                            e.getPlayer().sendMessage(pet.getCooldownMessage().replace("{TIME}",LocalUtils.getDuration(remainingTime, true)));
                            e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                            return;
                        } else {
                            if(pet.isInteractive() && !e.getPlayer().isSneaking()) {
                                //Interactive pet and not sneaking: go on and use the pet
                            } else {
                                e.getPlayer().sendMessage(pet.getReadyMessage());
                                if(pet.hasPetSound()) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), pet.getPetSound(), 1.0f, 1.0f);
                                }
                                return;
                            }
                        }
                    } else {
                        // A pet with a cooldown that has never been used has no last-use stamp and
                        // counts as ready.
                        if(pet.isInteractive() && !e.getPlayer().isSneaking()) {
                            //Interactive pet and not sneaking: go on and use the pet
                        } else {
                            e.getPlayer().sendMessage(pet.getReadyMessage());
                            if(pet.hasPetSound()) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), pet.getPetSound(), 1.0f, 1.0f);
                            }
                            return;
                        }
                    }
                } else {
                    if(pet.isInteractive() && !e.getPlayer().isSneaking()) {
                        //Interactive pet and not sneaking: go on and use the pet
                    } else {
                        e.getPlayer().sendMessage(pet.getReadyMessage());
                        if(pet.hasPetSound()) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), pet.getPetSound(), 1.0f, 1.0f);
                        }
                        return;
                    }
                }
                
                //Apply only if the pet is applicable
                if(pet.isApplicable(e)) {
                    if(pet.hasFavoriteFood()) {
                        if(pet.hasUsesPerFood()) {
                            if(petCompound.hasKey("betterpet-pet-max-uses")) {
                                int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses");
                                int petUses = petCompound.getInteger("betterpet-pet-uses");
                                // A stored maximum different from the configured one means the
                                // configuration changed since the item was last used.
                                if(petMaxUses != pet.getUsesPerFood()) {
                                    //Configured uses per food changed, clamp stored uses to the new range
                                    petUses = Math.max(0, Math.min(petUses, pet.getUsesPerFood()));
                                }
                                // With no stored uses left, one favorite food item is required and
                                // eaten to start a new charge.
                                if(petUses <= 0) {
                                    // The inventory's first() returns -1 when no stack of the food
                                    // material exists anywhere in the inventory.
                                    int foodSlot = e.getPlayer().getInventory().first(pet.getFavoriteFood());
                                    if(foodSlot == -1) {
                                        e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                        e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                        return;
                                    }
                                    ItemStack itemStack = e.getPlayer().getInventory().getItem(foodSlot);
                                    if(itemStack.getAmount() <= 0) {
                                        //Edge case
                                        e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                        e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                        return;
                                    }
                                    // The event is fired after the food is found but before
                                    // anything changes, so a cancelling listener leaves both the
                                    // food and the counters untouched.
                                    PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                                    plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                    if(petUseEvent.isCancelled()) {
                                        return;
                                    }
                                    petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                    // The current use is taken from the new charge straight away;
                                    // with 3 uses per food, 2 uses are stored after eating.
                                    petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
                                    if(itemStack.getAmount() == 1) {
                                        e.getPlayer().getInventory().setItem(foodSlot,null);
                                    } else {
                                        itemStack.setAmount(itemStack.getAmount()-1);
                                    }
                                } else if(petUses == 1) {
                                    //Last use: recharge from the favorite food if there is any
                                    PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                                    plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                    if(petUseEvent.isCancelled()) {
                                        return;
                                    }
                                    int foodSlot = e.getPlayer().getInventory().first(pet.getFavoriteFood());
                                    if(foodSlot != -1) {
                                        ItemStack itemStack = e.getPlayer().getInventory().getItem(foodSlot);
                                        if(itemStack.getAmount() > 0) {
                                            if(itemStack.getAmount() == 1) {
                                                e.getPlayer().getInventory().setItem(foodSlot,null);
                                            } else {
                                                itemStack.setAmount(itemStack.getAmount()-1);
                                            }
                                            //The food exists, recharge
                                            petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                            // The refill stores the full amount rather than one
                                            // less, because the current use was paid for by the
                                            // old charge.
                                            petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood());
                                        } else {
                                            //Edge case
                                            petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                            petCompound.setInteger("betterpet-pet-uses", 0);
                                        }
                                    } else {
                                        //The food is no longer in inventory, pet must wait until recharge
                                        petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                        // Without food the count drops to 0, so the next use goes
                                        // through the food check and is refused if there is still
                                        // no food.
                                        petCompound.setInteger("betterpet-pet-uses", 0);
                                    }
                                } else {
                                    //Do not check if the food exists as we haven't used all the uses before
                                    //This will just decrement and allow the use of pet without decreasing inventory
                                    PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                                    plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                    if(petUseEvent.isCancelled()) {
                                        return;
                                    }
                                    petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                    petCompound.setInteger("betterpet-pet-uses", petUses-1);
                                }
                            } else {
                                // First tracked use of a pet with uses per food: it is handled
                                // like an empty charge, eating one food item and storing one less
                                // than the configured uses.
                                int foodSlot = e.getPlayer().getInventory().first(pet.getFavoriteFood());
                                if(foodSlot == -1) {
                                    e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                    return;
                                }
                                ItemStack itemStack = e.getPlayer().getInventory().getItem(foodSlot);
                                if(itemStack.getAmount() <= 0) {
                                    //Edge case
                                    e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                    return;
                                }
                                PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                                plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                if(petUseEvent.isCancelled()) {
                                    return;
                                }
                                // Writing the max-uses key here is what makes later clicks take
                                // the counter path above.
                                petCompound.setInteger("betterpet-pet-max-uses", pet.getUsesPerFood());
                                petCompound.setInteger("betterpet-pet-uses", pet.getUsesPerFood()-1);
                                if(itemStack.getAmount() == 1) {
                                    e.getPlayer().getInventory().setItem(foodSlot,null);
                                } else {
                                    itemStack.setAmount(itemStack.getAmount()-1);
                                }
                            }
                        } else {
                            //One favorite food per use
                            int foodSlot = e.getPlayer().getInventory().first(pet.getFavoriteFood());
                            if(foodSlot == -1) {
                                e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                return;
                            }
                            ItemStack itemStack = e.getPlayer().getInventory().getItem(foodSlot);
                            if(itemStack.getAmount() <= 0) {
                                //Edge case
                                e.getPlayer().sendMessage(pet.getNotFoodSelfMessage());
                                e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND, 1.0f, 1.0f);
                                return;
                            }
                            PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                            plugin.getServer().getPluginManager().callEvent(petUseEvent);
                            if(petUseEvent.isCancelled()) {
                                return;
                            }
                            //Decrement pet favorite food stacks
                            if(itemStack.getAmount() == 1) {
                                e.getPlayer().getInventory().setItem(foodSlot,null);
                            } else {
                                itemStack.setAmount(itemStack.getAmount()-1);
                            }
                        }
                    } else {
                        // Pets without a favorite food only need the event to go uncancelled.
                        PetUseEvent petUseEvent = new PetUseEvent(e.getPlayer(),pet.getPetType());
                        plugin.getServer().getPluginManager().callEvent(petUseEvent);
                        if(petUseEvent.isCancelled()) {
                            return;
                        }
                    }
                    // The last-use stamp is written on every successful use, including pets
                    // without a cooldown, and it is what the cooldown check above reads.
                    petCompound.setLong("betterpet-pet-last-use", System.currentTimeMillis());
                    // The success sound plays unconditionally, whereas the ready sound earlier is
                    // gated by hasPetSound().
                    e.getPlayer().playSound(e.getPlayer().getLocation(), pet.getPetSuccessSound(), 1.0f, 1.0f);
                    if(pet.hasSuccessMessage()) {
                        e.getPlayer().sendMessage(pet.getSuccessMessage());
                    }
                    //Run pet interaction code
                    pet.onPlayerInteract(e);
                    
                    // The NBT item, now holding the updated counters and stamp, replaces the item
                    // in hand. Returns taken earlier never reach this line, so their changes are
                    // not saved.
                    e.getPlayer().setItemInHand(nbtItem.getItem());
                }
            }
        }
    }
}
