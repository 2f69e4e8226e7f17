// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls. It holds the
// flag registry and the cuboid regions of every world.
package com.sk89q.worldguard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Location;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final Map<String, ProtectedCuboidRegion> regions = new LinkedHashMap<>();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    /** Defines (or redefines) a region by its id, as WorldGuard's region define command does. */
    public ProtectedCuboidRegion defineRegion(String id, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(id, world, x1, y1, z1, x2, y2, z2);
        // All worlds share this one map, so the same id in another world replaces the region;
        // WorldGuard keeps regions per world.
        regions.put(id, region);
        return region;
    }

    public ProtectedCuboidRegion getRegion(String id) {
        return regions.get(id);
    }

    /** The regions that contain the location. */
    public List<ProtectedCuboidRegion> getApplicableRegions(Location location) {
        List<ProtectedCuboidRegion> found = new ArrayList<>();
        for (ProtectedCuboidRegion region : regions.values()) {
            if (region.contains(location)) {
                found.add(region);
            }
        }
        return found;
    }

    /** Forgets every flag and region (a fresh server start). */
    public void reset() {
        flagRegistry.clear();
        regions.clear();
    }
}
