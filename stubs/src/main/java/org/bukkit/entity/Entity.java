// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();

    Location getLocation();

    World getWorld();

    String getName();

    UUID getUniqueId();
}
