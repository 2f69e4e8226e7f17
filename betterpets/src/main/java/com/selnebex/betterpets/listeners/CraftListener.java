/*
 * Checks crafts whose result is a pet item: plugin.petMaterial carrying a "betterpet-pet" NBT
 * compound. The craft is cancelled with a message and an anvil sound when the global craft
 * permission, the stored type id, the recipe, the pet or the pet's own permission check fails. A
 * cancellable PetCraftEvent then lets other listeners veto the craft silently. A passing craft
 * swaps the result for a freshly built pet item and plays an orb sound.
 */
package com.selnebex.betterpets.listeners;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.api.events.PetCraftEvent;
import com.selnebex.betterpets.others.Pet;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;

public class CraftListener implements Listener {

    private BetterPets plugin;

    public CraftListener(BetterPets plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // The result slot can be empty, and then there is nothing to inspect.
        if(e.getCurrentItem() == null) {
            return;
        }
        if(e.getCurrentItem().getType() == plugin.petMaterial) {
            NBTItem nbtItem = new NBTItem(e.getCurrentItem());
            if(nbtItem.hasKey("betterpet-pet")) {
                final Player player = (Player)e.getWhoClicked();
                // A null craftPermission means crafting pets needs no global permission.
                if(plugin.permissions.craftPermission != null && !player.hasPermission(plugin.permissions.craftPermission)) {
                    e.setCancelled(true);
                    player.sendMessage(plugin.messages.craftNoPermission);
                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    return;
                }
                NBTCompound petCompound = nbtItem.getCompound("betterpet-pet");
                if(!petCompound.hasKey("betterpet-pet-type")) {
                    e.setCancelled(true);
                    player.sendMessage(plugin.messages.unknownErrorCrafting);
                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    return;
                }
                int petTypeId = petCompound.getInteger("betterpet-pet-type");
                // The recipe must be registered under the same type id stored in the result's NBT.
                if(!plugin.petRecipeHashMap.containsKey(petTypeId)) {
                    //Disabled Recipe
                    e.setCancelled(true);
                    player.sendMessage(plugin.messages.recipeDisabled);
                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    return;
                }
                // Even with a recipe present, a type with no loaded Pet is refused with the same
                // disabled-recipe message.
                if(!plugin.petHashMap.containsKey(petTypeId)) {
                    //Disabled Recipe
                    e.setCancelled(true);
                    player.sendMessage(plugin.messages.recipeDisabled);
                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    return;
                }
                Pet pet = plugin.petHashMap.get(petTypeId);
                if(pet.hasPermission() && !player.hasPermission(pet.getPermission())) {
                    e.setCancelled(true);
                    player.sendMessage(pet.getCannotCraftMessage());
                    player.playSound(player.getLocation(),plugin.sounds.ANVIL_LAND,1,1);
                    return;
                }

                PetCraftEvent petCraftEvent = new PetCraftEvent(player,pet.getPetType());
                Bukkit.getServer().getPluginManager().callEvent(petCraftEvent);
                // A cancelled PetCraftEvent cancels the craft without any message or sound.
                // Sending feedback is left to the listener that cancelled it.
                if(petCraftEvent.isCancelled()) {
                    e.setCancelled(true);
                    return;
                }

                //Can craft
                e.setCurrentItem(pet.createItemPet());
                player.playSound(player.getLocation(),plugin.sounds.EXP_ORB,1,1);
            }
        }
    }
}
