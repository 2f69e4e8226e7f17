// Stand-in for the game server API (org.bukkit), written for this project: an entity of any type
// at a location, as a damage source or spawned in a world.
package org.bukkit.entity;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class SimpleEntity implements Entity {
    private final EntityType type;
    private final Location location;
    private final UUID uniqueId = UUID.randomUUID();

    public SimpleEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public String getName() {
        return type.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return type + " at " + location;
    }
}
