package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.LocalUtils;

import org.bukkit.Material;

/**
 * Materials whose name changed between server versions; getMaterial gives the one the running
 * server knows, the current name tried first and the legacy one after it.
 */
public enum Materials {
    MUSHROOM_SOUP("MUSHROOM_STEW", "MUSHROOM_SOUP"),
    TOTEM("TOTEM_OF_UNDYING", "TOTEM"),
    WOOL("WHITE_WOOL", "WOOL");

    /**
     * Candidate names in lookup order, current name first, exactly as given to each constant.
     */
    private final String[] names;

    Materials(String... names) {
        this.names = names;
    }

    /**
     * Resolved again on each call; nothing is cached here.
     */
    public Material getMaterial() {
        return LocalUtils.findMaterial(names);
    }
}
