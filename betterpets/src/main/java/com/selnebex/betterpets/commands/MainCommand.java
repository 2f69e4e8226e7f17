/*
 * Handles the /betterpets command and its tab completion. With no arguments a player opens the
 * pets GUI, and the first argument picks the pets, give or reload branch. Any other argument, and
 * give or reload sent without admin permission, falls through to the shared help output. Every
 * branch reads the plugin's shared state: permissions, messages, sounds, petHashMap keyed by pet
 * id and availablePetTypes keyed by lowercase pet name. The constructor registers this object as
 * the executor, so building it is what connects the command.
 */
package com.selnebex.betterpets.commands;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainCommand implements CommandExecutor, TabCompleter {
	private BetterPets plugin;
	/**
	 * Offered as first-argument completions to senders with admin permission; userList is the
	 * subset shown to everyone else. Both lists are returned as they are, not copied.
	 */
	private List<String> adminList = Arrays.asList("pets","give","reload","help");
	private List<String> userList = Arrays.asList("pets","help");
	private List<String> emptyList = Collections.emptyList();
	
	public MainCommand(BetterPets plugin) {
		this.plugin = plugin;
		// The object wires itself in as executor here, so a second instance would take over from
		// the first.
		this.plugin.getMain().getCommand("betterpets").setExecutor(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length >= 1) {
			if(args[0].equalsIgnoreCase("pets")) {
				// A null petPermission means no permission is needed; testing for null first also
				// keeps null out of hasPermission.
				if(plugin.permissions.petPermission != null && !sender.hasPermission(plugin.permissions.petPermission)) {
					sender.sendMessage(plugin.messages.noPermission); return true;
				}
				
				// This runs before any target handling, so an empty pet map also stops admins from
				// opening the GUI for another player.
				if(plugin.petHashMap.size() == 0) {
					sender.sendMessage(plugin.messages.noPetsEnabled); return true;
				}
				
				if(args.length >= 2) {
					// The player-name argument only counts for admins. A non-admin player typing
					// "/betterpets pets Steve" just gets their own GUI, and the console gets the
					// usage hint.
					if(sender.hasPermission(plugin.permissions.adminPermission)) {
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null) {
							sender.sendMessage(plugin.messages.invalidTarget); return true;
						}
						plugin.openPetsGui(target);
						sender.sendMessage(plugin.messages.recipeOpenedOther.replace("{TARGET}", target.getName()));
					} else {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							plugin.openPetsGui(player);
						} else {
							LocalUtils.send(sender, "&cCannot open gui in console. Try /betterpets pets [player]");
						}
					}
				} else {
					if(sender instanceof Player) {
						Player player = (Player) sender;
						plugin.openPetsGui(player);
					} else {
						LocalUtils.send(sender, "&cCannot open gui in console. Try /betterpets pets [player]");
					}
				}
				
				// Every pets path returns here, so the help output below never follows it.
				return true;
			}
			if(args[0].equalsIgnoreCase("give")) {
				// Without admin permission this block does not return, so control drops to the
				// help output.
				if(sender.hasPermission(plugin.permissions.adminPermission)) {
					if(args.length >= 3) {
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null) {
							sender.sendMessage(plugin.messages.invalidTarget); return true;
						}
						// Names are lowercased before the lookup, so "Wolf" and "WOLF" both match
						// the key "wolf".
						String petName = args[2].toLowerCase();
						if(!plugin.availablePetTypes.containsKey(petName)) {
							sender.sendMessage(plugin.messages.invalidPet); return true;
						}
						
						PetType petType = plugin.availablePetTypes.get(petName);
						// A name can map to a PetType that has no loaded Pet, so both maps are
						// checked, and either miss sends the same invalidPet message.
						if(!plugin.petHashMap.containsKey(petType.getPetId())) {
							sender.sendMessage(plugin.messages.invalidPet); return true;
						}
						
						Pet pet = plugin.petHashMap.get(petType.getPetId());
						// addItem returns the stacks that did not fit. Dropping each one at the
						// target's location keeps the pet item from being lost when the inventory
						// is full.
						HashMap<Integer, ItemStack> drops = target.getInventory().addItem(pet.createItemPet());
						if(!drops.isEmpty()) {
							drops.values().forEach(drop -> {
								target.getWorld().dropItemNaturally(target.getLocation(), drop);
							});
						}
						target.sendMessage(plugin.messages.receivedMessage.replace("{PET}", pet.getDisplayName())
								.replace("{PET_TYPE}", petName));
						sender.sendMessage(plugin.messages.gaveMessage.replace("{PET}", pet.getDisplayName())
								.replace("{PET_TYPE}", petName).replace("{TARGET}", target.getName()));
						// The sound plays only for the receiving target, not for the sender.
						target.playSound(target.getLocation(), plugin.sounds.EXP_ORB, 1, 1);
					} else {
						LocalUtils.send(sender, "&cError. Usage: /betterpets give [player] [pet]");
					}
					return true;
				}
			}
			if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission(plugin.permissions.adminPermission)) {
					// The config is reloaded first, then the permission holder, the message holder
					// and the plugin's own messages are refreshed, in that order.
					plugin.getFiles().getConfig().reload();
					plugin.permissions.reloadPermissions();
					plugin.messages.reloadMessages();
					plugin.reloadMessages();
					sender.sendMessage(plugin.messages.reloaded);
					return true;
				}
			}
			
			// Reached for "help", for any unknown first argument, and for give or reload without
			// admin permission.
			LocalUtils.send(sender, " ");
			LocalUtils.send(sender, "&5&lBetterPets &eby &5&lExampleDev &eVersion &6"+plugin.getDescription().getVersion());
			if(sender.hasPermission(plugin.permissions.adminPermission)) {
				for(String line : plugin.messages.helpAdmin) {
					sender.sendMessage(line);
				}
			} else {
				for(String line : plugin.messages.helpUser) {
					sender.sendMessage(line);
				}
			}
			LocalUtils.send(sender, " ");
			// Only players hear the sound; the console gets just the text.
			if(sender instanceof Player) {
				Player player = (Player) sender;
				player.playSound(player.getLocation(), plugin.sounds.PICKUP, 1, 1);
			}
			return true;
		} else {
			// The bare command works only for players. It uses the same petPermission check as
			// "pets" but skips the empty-map check.
			if(sender instanceof Player) {
				if(plugin.permissions.petPermission != null && !sender.hasPermission(plugin.permissions.petPermission)) {
					sender.sendMessage(plugin.messages.noPermission); return true;
				}

				Player player = (Player) sender;
				plugin.openPetsGui(player);
			} else {
				LocalUtils.send(sender, "&cCannot open gui in console. Try /betterpets pets [player]");
			}
		}
		return true;
	}

	/**
	 * Returning null lets Bukkit fall back to its default completion, which lists online player
	 * names. So the player argument of pets and give completes to names.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length >= 1) {
		    if(args.length == 1) {
                return (sender.hasPermission(plugin.permissions.adminPermission)) ? adminList : userList;
            } else {
		        if(sender.hasPermission(plugin.permissions.adminPermission)) {
		            // For non-admins, or an unknown first argument, control falls through to the
		            // null at the end.
		            if(adminList.contains(args[0].toLowerCase())) {
		                if(args[0].equalsIgnoreCase("reload")) {
		                    return null;
                        }
                        if(args.length == 3 && args[0].equalsIgnoreCase("give")) {
                            // Only the third argument of give gets pet names, copied from the
                            // map's keys into a new list.
                            return new ArrayList<>(plugin.availablePetTypes.keySet());
                        }
                        return null;
                    }
                }
            }
		}
		return null;
	}
}
