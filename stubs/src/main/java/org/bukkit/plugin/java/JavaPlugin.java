// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * getCommand here neither lowercases the name nor tries the plug-in-prefixed form as Bukkit does,
 * and it builds a command from plugin.yml when the server has none; a failed saveResource copy
 * throws IllegalStateException, where Bukkit logs it.
 */
public abstract class JavaPlugin implements Plugin {
    Server server;
    PluginDescriptionFile description;
    File dataFolder;
    File file;
    ClassLoader classLoader;
    Logger logger;
    boolean enabled;

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** The command of this plug-in's plugin.yml with that name, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        if (command == null && description.getCommands().containsKey(name)) {
            Object usage = description.getCommands().get(name).get("usage");
            command = new PluginCommand(name, this, usage == null ? null : usage.toString());
        }
        return command == null || command.getPlugin() != this ? null : command;
    }

    /** A file inside this plug-in's own jar (or, loaded from a classpath, from its classes). */
    public InputStream getResource(String filename) {
        try {
            URL url = file != null ? new URL("jar:" + file.toURI() + "!/" + filename) : classLoader.getResource(filename);
            if (url == null) {
                return null;
            }
            var connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a resource of the plug-in into its data folder, unless it is there and not replaced. */
    public void saveResource(String resourcePath, boolean replace) {
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            File out = new File(dataFolder, resourcePath);
            out.getParentFile().mkdirs();
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + resourcePath, e);
        }
    }
}
