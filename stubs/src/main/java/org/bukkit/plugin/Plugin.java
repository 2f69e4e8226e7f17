// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();

    Server getServer();

    File getDataFolder();

    String getName();

    boolean isEnabled();
}
