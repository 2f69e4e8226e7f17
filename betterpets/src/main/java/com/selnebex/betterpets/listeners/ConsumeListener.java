/*
 * Runs pet effects when a player finishes consuming an item, by scanning hotbar slots 0–8 for
 * items of plugin.petMaterial that carry a "betterpet-pet" NBT compound. For each such item it
 * looks up the enabled Pet by the stored type id in plugin.petHashMap. It then checks world,
 * permission, applicability, cooldown and favourite-food rules, and fires a cancellable
 * PetUseEvent. On success it calls pet.onPlayerConsumeItem, stamps the last-use time and writes
 * the changed item back into its slot. Food charges and timestamps live in the item's own NBT, so
 * the state travels with the item rather than the player.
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
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class ConsumeListener implements Listener {

    /**
     * Source of all configuration read on each event: pet and material settings, hotbar limit,
     * messages, sounds and permission nodes.
     */
    private BetterPets plugin;

    public ConsumeListener(BetterPets plugin) {
        this.plugin = plugin;
        // The listener registers itself, so creating an instance is all that is needed to start
        // receiving consume events.
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {

    }

    /**
     * With ignoreCancelled set, this handler is skipped when an earlier listener has already
     * cancelled the consume.
     */
    @EventHandler(ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent e) {
        final Player player = e.getPlayer();
        // A null usePermission means no global permission is required to trigger pets.
        if(plugin.permissions.usePermission != null && !player.hasPermission(plugin.permissions.usePermission)) {
            return;
        }
        // Counts every pet-tagged item met in the hotbar, stacked ones included, and is compared
        // against plugin.maxPetsInHotBar to stop scanning.
        int petsInHotBar = 0;
        // Ensures each pet type fires at most once per consume even if several hotbar items share
        // a type. Types blocked by world or permission are added too, so duplicates of them are
        // not rechecked. Types blocked by cooldown or missing food are not added, so a later item
        // of the same type is still tried.
        List<PetType> usedPetTypes = new ArrayList<>();
        for(int i = 0;i < 9;i++) {
            // A pet's effect or another handler may cancel the consume, after which no further
            // pets are processed.
            if(e.isCancelled()) {
                break;
            }
            ItemStack item = player.getInventory().getItem(i);
            if(item != null && item.getType() == plugin.petMaterial) {
                // Changes made through headNbt's compounds only reach the inventory when
                // headNbt.getItem() is written back into slot i after a successful use.
                NBTItem headNbt = new NBTItem(item);
                if(headNbt.hasKey("betterpet-pet")) {
                    petsInHotBar++;
                    // Stacked pet items are refused with a message but have already been counted
                    // toward the hotbar limit.
                    if(item.getAmount() != 1) {
                        player.sendMessage(plugin.messages.cannotStacked);
                        player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    } else {
                        NBTCompound petCompound = headNbt.getCompound("betterpet-pet");
                        // Items missing the type or uuid key are skipped silently, yet still reach
                        // the hotbar-limit check below.
                        if(petCompound.hasKey("betterpet-pet-type") && petCompound.hasKey("betterpet-pet-uuid")) {
                            int petType = petCompound.getInteger("betterpet-pet-type");

                            if(usedPetTypes.contains(PetType.getById(petType))) {
                                continue;
                            }

                            // petHashMap holds only loaded pets, so an item whose type id has no
                            // entry does nothing.
                            if(plugin.petHashMap.containsKey(petType)) {
                                Pet pet = plugin.petHashMap.get(petType);
                                if(pet.getDisabledWorlds().contains(player.getWorld().getName())) {
                                    usedPetTypes.add(pet.getPetType());
                                    continue;
                                }
                                if(pet.hasPermission() && !player.hasPermission(pet.getPermission())) {
                                    usedPetTypes.add(pet.getPetType());
                                    continue;
                                }
                                if(pet.useEvents()) {
                                    if(pet.isApplicable(e)) {
                                        if(pet.hasCooldown() && petCompound.hasKey("betterpet-pet-last-use")) {
                                            long lastUseTime = petCompound.getLong("betterpet-pet-last-use");
                                            // Cooldown is in seconds and is converted to
                                            // milliseconds. Example: last use 10000, cooldown 5,
                                            // now 12000 gives 10000+5000-12000 = 3000 ms
                                            // remaining, so the use is refused and the time is
                                            // shown.
                                            long remainingTime = lastUseTime+(pet.getCooldown()*1000)-System.currentTimeMillis();
                                            if(remainingTime > 0L) {
                                                player.sendMessage(pet.getCooldownMessage().replace("{TIME}",LocalUtils.getDuration(remainingTime,true)));
                                                player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                continue;
                                            }
                                        }

                                        // With a favourite food there are two modes: each use eats
                                        // one food item, or one food item buys getUsesPerFood()
                                        // charges kept in the item's NBT.
                                        if(pet.hasFavoriteFood()) {
                                            if(!pet.hasUsesPerFood()) {
                                                // Inventory.first returns -1 when no stack of the
                                                // food material exists anywhere in the inventory.
                                                int foodSlot = player.getInventory().first(pet.getFavoriteFood());
                                                if(foodSlot == -1) {
                                                    player.sendMessage(pet.getNotFoodSelfMessage());
                                                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                    continue;
                                                }
                                                ItemStack itemStack = player.getInventory().getItem(foodSlot);
                                                if(itemStack.getAmount() <= 0) {
                                                    player.sendMessage(pet.getNotFoodSelfMessage());
                                                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                    continue;
                                                }
                                                // The event is fired before any food is removed, so
                                                // a listener that cancels it leaves the inventory
                                                // unchanged.
                                                PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                                plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                                if(petUseEvent.isCancelled()) {
                                                    continue;
                                                }
                                                // The last item of a stack is removed by clearing
                                                // the slot instead of setting its amount to zero.
                                                if(itemStack.getAmount() == 1) {
                                                    player.getInventory().setItem(foodSlot,null);
                                                } else {
                                                    itemStack.setAmount(itemStack.getAmount()-1);
                                                }
                                            } else {
                                                // The presence of the max-uses key marks an item
                                                // that has been fed at least once under the charges
                                                // mode.
                                                if(petCompound.hasKey("betterpet-pet-max-uses")) {
                                                    int petMaxUses = petCompound.getInteger("betterpet-pet-max-uses"), petUses = petCompound.getInteger("betterpet-pet-uses");
                                                    // If the configured uses per food changed since the
                                                    // item was saved, the stored charges are clamped
                                                    // into [0, usesPerFood]. Example: stored max 10 and
                                                    // uses 8 with a new config of 5 gives uses 5.
                                                    if(petMaxUses != pet.getUsesPerFood()) {
                                                        //Force petUses
                                                        petUses = Math.max(0,Math.min(petUses,pet.getUsesPerFood()));
                                                    }
                                                    // No charges left, so one food item is eaten. This
                                                    // use spends one of the new charges, leaving
                                                    // usesPerFood-1. Example: 4 per food gives 3 stored.
                                                    if(petUses <= 0) {
                                                        int foodSlot = player.getInventory().first(pet.getFavoriteFood());
                                                        if(foodSlot == -1) {
                                                            player.sendMessage(pet.getNotFoodSelfMessage());
                                                            player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                            continue;
                                                        }
                                                        ItemStack itemStack = player.getInventory().getItem(foodSlot);
                                                        if(itemStack.getAmount() <= 0) {
                                                            player.sendMessage(pet.getNotFoodSelfMessage());
                                                            player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                            continue;
                                                        }
                                                        PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                                        plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                                        if(petUseEvent.isCancelled()) {
                                                            continue;
                                                        }
                                                        petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                        petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood()-1);
                                                        if(itemStack.getAmount() == 1) {
                                                            player.getInventory().setItem(foodSlot,null);
                                                        } else {
                                                            itemStack.setAmount(itemStack.getAmount()-1);
                                                        }
                                                    } else {
                                                        // On the last charge the use always goes ahead.
                                                        // Afterwards one food item is eaten to refill to the
                                                        // full usesPerFood, because this use is not deducted
                                                        // from the refill. Example: 4 per food and 1 use
                                                        // left gives 4 stored if food exists. Otherwise 0 is
                                                        // stored.
                                                        if(petUses == 1) {
                                                            PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                                            plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                                            if(petUseEvent.isCancelled()) {
                                                                continue;
                                                            }

                                                            //Pet will be used now trying to reload food or making it 0 uses
                                                            int foodSlot = player.getInventory().first(pet.getFavoriteFood());
                                                            if(foodSlot == -1) {
                                                                //No food available this time, let's just save that
                                                                petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                                petCompound.setInteger("betterpet-pet-uses",0);
                                                            } else {
                                                                ItemStack itemStack = player.getInventory().getItem(foodSlot);
                                                                if(itemStack.getAmount() <= 0) {
                                                                    //No food available this time, let's just save that
                                                                    petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                                    petCompound.setInteger("betterpet-pet-uses",0);
                                                                } else {
                                                                    //We have food, let's reload now
                                                                    if(itemStack.getAmount() == 1) {
                                                                        player.getInventory().setItem(foodSlot,null);
                                                                    } else {
                                                                        itemStack.setAmount(itemStack.getAmount()-1);
                                                                    }
                                                                    petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                                    petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood());
                                                                }
                                                            }
                                                        } else {
                                                            // More than one charge left, so the use only
                                                            // decrements the stored count. Example: 3 gives 2.
                                                            // Max-uses is rewritten so a config change is
                                                            // recorded.
                                                            PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                                            plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                                            if(petUseEvent.isCancelled()) {
                                                                continue;
                                                            }
                                                            petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                            petCompound.setInteger("betterpet-pet-uses",petUses-1);
                                                        }
                                                    }
                                                } else {
                                                    //No uses stored yet, the pet needs food first
                                                    int foodSlot = player.getInventory().first(pet.getFavoriteFood());
                                                    // A never-fed item without food gets
                                                    // getNotFoodMessage, while the other food-missing
                                                    // cases use getNotFoodSelfMessage.
                                                    if(foodSlot == -1) {
                                                        player.sendMessage(pet.getNotFoodMessage());
                                                        player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                        continue;
                                                    }
                                                    ItemStack itemStack = player.getInventory().getItem(foodSlot);
                                                    if(itemStack.getAmount() <= 0) {
                                                        player.sendMessage(pet.getNotFoodSelfMessage());
                                                        player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                                                        continue;
                                                    }
                                                    PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                                    plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                                    if(petUseEvent.isCancelled()) {
                                                        continue;
                                                    }
                                                    // First feeding: the item now holds usesPerFood
                                                    // charges minus the one spent by this use.
                                                    petCompound.setInteger("betterpet-pet-max-uses",pet.getUsesPerFood());
                                                    petCompound.setInteger("betterpet-pet-uses",pet.getUsesPerFood()-1);
                                                    if(itemStack.getAmount() == 1) {
                                                        player.getInventory().setItem(foodSlot,null);
                                                    } else {
                                                        itemStack.setAmount(itemStack.getAmount()-1);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Pets without a favourite food only need the
                                            // PetUseEvent to pass.
                                            PetUseEvent petUseEvent = new PetUseEvent(player,pet.getPetType());
                                            plugin.getServer().getPluginManager().callEvent(petUseEvent);
                                            if(petUseEvent.isCancelled()) {
                                                continue;
                                            }
                                        }
                                        // The pet's effect runs only after every check and the
                                        // PetUseEvent have passed.
                                        pet.onPlayerConsumeItem(e);
                                        if(pet.hasSuccessMessage()) {
                                            player.sendMessage(pet.getSuccessMessage());
                                        }
                                        // This timestamp is what the cooldown check above reads on
                                        // the next use of this item.
                                        petCompound.setLong("betterpet-pet-last-use",System.currentTimeMillis());
                                        player.playSound(player.getLocation(),pet.getPetSuccessSound(),1,1);
                                        // Replacing slot i with the NBT-updated item is how the
                                        // last-use time and food charges are saved on the item.
                                        player.getInventory().setItem(i,headNbt.getItem());
                                        usedPetTypes.add(pet.getPetType());
                                        // If the pet's effect cancelled the consume, the handler
                                        // returns at once without scanning the remaining slots.
                                        if(e.isCancelled()) {
                                            return;
                                        }
                                    }
                                }
                            }

                        }

                        // A limit of 9 equals the whole hotbar, so the limit check is skipped. The
                        // check is only reached by single, tagged pet items whose handling did not
                        // hit a continue.
                        if(plugin.maxPetsInHotBar == 9) {
                            continue;
                        }
                        // Example: with a limit of 2, the loop stops once the second pet item has
                        // been counted and processed, so later slots are ignored.
                        if(petsInHotBar >= plugin.maxPetsInHotBar) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
