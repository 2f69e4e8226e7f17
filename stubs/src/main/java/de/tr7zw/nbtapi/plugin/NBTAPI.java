// Stand-in for NBT-API (de.tr7zw.nbtapi), written for this project from the plug-in's calls. The plug-in
// named NBTAPI that the stand-in server installs, so that plug-ins needing NBT-API find it enabled.
package de.tr7zw.nbtapi.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class NBTAPI extends JavaPlugin {
}
