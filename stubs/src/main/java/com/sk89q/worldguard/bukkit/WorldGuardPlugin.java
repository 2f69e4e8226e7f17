// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls. The plug-in
// named WorldGuard that the stand-in server installs.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin instance;

    /** A new install starts with no flags and no regions. */
    public WorldGuardPlugin() {
        instance = this;
        WorldGuard.getInstance().reset();
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    /** The registry, reached the older way. */
    public FlagRegistry getFlagRegistry() {
        return WorldGuard.getInstance().getFlagRegistry();
    }
}
