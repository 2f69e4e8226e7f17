// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

import org.bukkit.Location;

/**
 * Unlike WorldGuard's region, which is built from two BlockVector3 corners with no world, this one
 * stores a world name and int corners and tests a Location.
 */
public class ProtectedCuboidRegion {
    private final String id;
    private final String world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();

    public ProtectedCuboidRegion(String id, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.id = id;
        this.world = world;
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public String getId() {
        return id;
    }

    public boolean contains(Location location) {
        int x = (int) Math.floor(location.getX()), y = (int) Math.floor(location.getY()), z = (int) Math.floor(location.getZ());
        return location.getWorld().getName().equals(world) && x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** Sets a flag's value; null removes it. */
    public <T> void setFlag(Flag<T> flag, T value) {
        if (value == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, value);
        }
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }
}
