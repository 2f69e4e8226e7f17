/*
 * Handles clicks in, and closing of, inventories whose holder is a PetInventoryHolder, using the
 * holder's type to tell the pet list (0) from a single pet's view (1). Every click in such an
 * inventory is cancelled, so the shown items stay in place. In the list, the clicked raw slot maps
 * to a PetType through guiSlotPetTypes, and that pet's stored inventory from petRecipeHashMap is
 * opened. In a type-1 view, slot 24 gives the pet to admins and slot 33 reports its favorite food.
 * Closing a type-1 view reopens the list one tick later.
 */
package com.selnebex.betterpets.listeners;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.others.PetInventoryHolder;
import com.selnebex.betterpets.utils.LocalUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ClickListener implements Listener {
    private BetterPets plugin;
    public ClickListener(BetterPets plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // The holder check limits handling to the plugin's own inventories; every other close is
        // ignored.
        if(e.getInventory().getHolder() instanceof PetInventoryHolder) {
            PetInventoryHolder holder = (PetInventoryHolder) e.getInventory().getHolder();
            if(holder.getType() == 1) {
                Player player = (Player) e.getPlayer();
                // A null autoOpenPermission lets every player be sent back to the list.
                if (plugin.permissions.autoOpenPermission == null || player.hasPermission(plugin.permissions.autoOpenPermission)) {
                    // Opening is pushed one tick later so the new inventory opens after the close
                    // has finished.
                    new BukkitRunnable() {
                        public void run() {
                            plugin.openPetsGui(player);
                        }
                    }.runTaskLater(plugin, 1);
                }
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getInventory().getHolder() instanceof PetInventoryHolder) {
            // The click is cancelled before any slot test, so clicks on unmapped slots are blocked
            // as well.
            e.setCancelled(true);
            PetInventoryHolder holder = (PetInventoryHolder) e.getInventory().getHolder();
            Player player = (Player) e.getWhoClicked();

            // Lookups use raw slots, which count the top inventory first, so only positions that
            // were put into guiSlotPetTypes react.
            if(holder.getType() == 0) {
                // here we are at gui with pet list
                if(plugin.guiSlotPetTypes.containsKey(e.getRawSlot())) {
                    // here we know the type of pet being clicked
                    if(plugin.permissions.recipePermission != null && !player.hasPermission(plugin.permissions.recipePermission)) {
                        player.sendMessage(plugin.messages.recipeNoPermission);
                        player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
                        return;
                    }

                    PetType petType = plugin.guiSlotPetTypes.get(e.getRawSlot());

                    // If no Pet is loaded for the clicked type, the click does nothing beyond the
                    // cancel.
                    if(plugin.petHashMap.containsKey(petType.getPetId())) {
                        Pet pet = plugin.petHashMap.get(petType.getPetId());

                        // The per-pet permission applies only when the pet defines one; the
                        // recipePermission check above runs first.
                        if(pet.hasPermission() && !player.hasPermission(pet.getPermission())) {
                            player.sendMessage(pet.getCannotRecipeMessage());
                            player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
                        } else {
                            if(plugin.petRecipeHashMap.containsKey(petType.getPetId())) {
                                Inventory recipeInventory = plugin.petRecipeHashMap.get(petType.getPetId());
                                // The stored Inventory object from the map is the one opened, so
                                // every viewer shares the same instance. The open runs as a
                                // scheduled task rather than inside the click handler.
                                Bukkit.getScheduler().runTask(plugin, () -> player.openInventory(recipeInventory));
                            } else {
                                player.sendMessage(plugin.messages.recipeNotEnabled);
                                // With no stored inventory, everyone gets the not-enabled message,
                                // and admins also get the pet item with the success sound.
                                if(!player.hasPermission(plugin.permissions.adminPermission)) {
                                    player.playSound(player.getLocation(), plugin.sounds.ANVIL_LAND, 1, 1);
                                } else {
                                    player.getInventory().addItem(pet.createItemPet());
                                    player.playSound(player.getLocation(), plugin.sounds.EXP_ORB, 1, 1);
                                }
                            }
                        }
                    }
                }
            } else {
                if(holder.getType() == 1) {
                    // here we are at custom-recipe gui.
                    if(e.getRawSlot() == 24) {
                        // pet slot...
                        if(player.hasPermission(plugin.permissions.adminPermission)) {
                            // The holder carries the PetType, so the view knows which pet it shows
                            // without reading its items.
                            PetType petType = holder.getPetType();
                            if(plugin.petHashMap.containsKey(petType.getPetId())) {
                                Pet pet = plugin.petHashMap.get(petType.getPetId());
                                player.getInventory().addItem(pet.createItemPet());
                                player.playSound(player.getLocation(), plugin.sounds.EXP_ORB, 1, 1);
                            }
                        }
                    } else if(e.getRawSlot() == 33) {
                        // help slot..
                        PetType petType = holder.getPetType();
                        // Nothing is sent when the pet is not loaded or has no favorite food.
                        if(plugin.petHashMap.containsKey(petType.getPetId())) {
                            Pet pet = plugin.petHashMap.get(petType.getPetId());
                            if(pet.hasFavoriteFood()) {
                                // A value of 1 picks the message without {TIME}. A value such as 3
                                // picks favoriteFoodSelf and puts "3" in place of {TIME}.
                                if(pet.getUsesPerFood() == 1) {
                                    player.sendMessage(plugin.messages.favoriteFoodSelfEach.replace("{PET}", pet.getDisplayName())
                                            .replace("{FOOD}", LocalUtils.firstCase(pet.getFavoriteFood().name())));
                                    player.playSound(player.getLocation(), pet.getPetSound(), 1, 1);
                                } else {
                                    player.sendMessage(plugin.messages.favoriteFoodSelf.replace("{PET}", pet.getDisplayName())
                                            .replace("{FOOD}", LocalUtils.firstCase(pet.getFavoriteFood().name())).replace("{TIME}", String.valueOf(pet.getUsesPerFood())));
                                    player.playSound(player.getLocation(), pet.getPetSound(), 1, 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
