// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.entity;

import org.bukkit.Location;

public class TNTPrimed extends SimpleEntity {
    private int fuseTicks = 80;

    public TNTPrimed(Location location) {
        super(EntityType.PRIMED_TNT, location);
    }

    public int getFuseTicks() {
        return fuseTicks;
    }

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }

    @Override
    public String toString() {
        return super.toString() + " fuse " + fuseTicks;
    }
}
