// Stand-in for the game server API (org.bukkit), written for this project. The stand-in PluginManager
// keeps the handlers itself, so a list holds none.
package org.bukkit.event;

public class HandlerList {
}
