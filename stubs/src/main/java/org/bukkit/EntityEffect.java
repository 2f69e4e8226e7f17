// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit;

public enum EntityEffect {
    HURT, DEATH, TOTEM_RESURRECT
}
