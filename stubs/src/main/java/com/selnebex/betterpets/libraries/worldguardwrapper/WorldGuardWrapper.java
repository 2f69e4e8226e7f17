// Stand-in for the WorldGuard wrapper library that the plug-in ships, written for this project from
// the plug-in's calls; it reads the WorldGuard stand-in.
package com.selnebex.betterpets.libraries.worldguardwrapper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.selnebex.betterpets.libraries.worldguardwrapper.flag.IWrappedFlag;
import com.selnebex.betterpets.libraries.worldguardwrapper.flag.WrappedState;
import com.selnebex.betterpets.libraries.worldguardwrapper.region.IWrappedRegion;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class WorldGuardWrapper {
    private static final WorldGuardWrapper INSTANCE = new WorldGuardWrapper();

    private record WrappedFlag(String name) implements IWrappedFlag<Object> {
        @Override
        public String getName() {
            return name;
        }
    }

    private WorldGuardWrapper() {
    }

    public static WorldGuardWrapper getInstance() {
        return INSTANCE;
    }

    /** The regions that contain the location. */
    public Set<IWrappedRegion> getRegions(Location location) {
        Set<IWrappedRegion> regions = new LinkedHashSet<>();
        for (ProtectedCuboidRegion region : WorldGuard.getInstance().getApplicableRegions(location)) {
            regions.add(region::getId);
        }
        return regions;
    }

    /** Each flag set on the regions at the location, with its value; a state as a WrappedState. */
    public Map<IWrappedFlag<?>, Object> queryApplicableFlags(Player player, Location location) {
        Map<IWrappedFlag<?>, Object> flags = new LinkedHashMap<>();
        for (ProtectedCuboidRegion region : WorldGuard.getInstance().getApplicableRegions(location)) {
            for (Map.Entry<Flag<?>, Object> entry : region.getFlags().entrySet()) {
                Object value = entry.getValue();
                flags.put(new WrappedFlag(entry.getKey().getName()), value instanceof StateFlag.State ? WrappedState.valueOf(((StateFlag.State) value).name()) : value);
            }
        }
        return flags;
    }
}
