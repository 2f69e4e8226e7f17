// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, DROPPED_ITEM, PRIMED_TNT, ZOMBIE, SKELETON, CREEPER, SPIDER, WITHER, WITHER_SKELETON, BLAZE, ENDERMAN, SLIME, MAGMA_CUBE
}
