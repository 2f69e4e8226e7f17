/*
 * Registers the "betterpets-can-active-pet" WorldGuard state flag, whose default is false.
 * Reflection chooses between the WorldGuard 7 registry and the older WorldGuardPlugin registry. If
 * registration fails, the error is logged and the plugin's worldGuardSupport flag is set to false,
 * while the rest of the plugin keeps running.
 */
package com.selnebex.betterpets.utils;

import com.selnebex.betterpets.BetterPets;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class WorldGuardUtils {

	public static void registerFlags(BetterPets plugin) {
		boolean v7 = false;
		try {
			// The lookup throws when the WorldGuard 7 API classes or the register(Flag) method are
			// absent, which leaves v7 false and selects the older registry.
			WorldGuard.getInstance().getFlagRegistry().getClass().getMethod("register",Flag.class);
			LocalUtils.logp("WorldGuard v7.x or newer detected. Using new methods..");
			v7 = true;
		} catch (Throwable t) {
			LocalUtils.logp("WorldGuard v6.x detected. Using old methods..");
		}
		try {
			if(v7) {
				WorldGuard.getInstance().getFlagRegistry()
					.register(new StateFlag("betterpets-can-active-pet",false));
			}else {
				WorldGuardPlugin.inst().getFlagRegistry()
					.register(new StateFlag("betterpets-can-active-pet",false));
			}
			LocalUtils.logp("[WorldGuard] Successfully registered 'betterpets-can-active-pet' flag!");
		}catch(Throwable e) {
			LocalUtils.logp("[WorldGuard] Error registering 'betterpets-can-active-pet' flag!");
			LocalUtils.logp("[WorldGuard] WorldGuard support will be disabled! Send the following error to the developer.");
			e.printStackTrace();
			
			LocalUtils.logp("[WorldGuard] Plugin should still work fine. Only WorldGuard support will be disabled!");
			// Turns off WorldGuard integration on the plugin instance so that other code can skip
			// flag checks.
			plugin.worldGuardSupport = false;
		}
	}
	
}
