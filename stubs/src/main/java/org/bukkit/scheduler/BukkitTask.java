// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
