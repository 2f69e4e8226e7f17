// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.event;

public interface Listener {
}
