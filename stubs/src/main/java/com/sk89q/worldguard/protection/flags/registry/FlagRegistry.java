// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls. Like
// WorldGuard's, it refuses a second flag of the same name.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {
    private final Map<String, Flag<?>> flags = new LinkedHashMap<>();

    public void register(Flag<?> flag) throws FlagConflictException {
        String key = flag.getName().toLowerCase(Locale.ROOT);
        // Never locks; WorldGuard throws IllegalStateException after loading.
        if (flags.containsKey(key)) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
        flags.put(key, flag);
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }

    public void clear() {
        flags.clear();
    }
}
