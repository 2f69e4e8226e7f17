// Stand-in for the game server's plug-in loader, written for this project: builds a plug-in from
// its plugin.yml and main class, sets it up and switches it on and off.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin loadFromJar(Server server, File jar) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = new URL("jar:" + jar.toURI() + "!/plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        // Its classes see those of the plug-ins loaded before it: the last one's loader is its parent.
        Plugin[] loaded = server.getPluginManager().getPlugins();
        // Bukkit's own plug-in class loaders instead all have the server's loader as parent and
        // find each other's classes through a shared lookup.
        ClassLoader parent = loaded.length == 0 ? JavaPluginLoader.class.getClassLoader() : ((JavaPlugin) loaded[loaded.length - 1]).classLoader;
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, parent);
        return create(server, description, jar, loader);
    }

    public static JavaPlugin loadFromClassLoader(Server server, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml on the class path");
            }
            description = new PluginDescriptionFile(in);
        }
        return create(server, description, null, loader);
    }

    private static JavaPlugin create(Server server, PluginDescriptionFile description, File jar, ClassLoader loader) throws Exception {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        init(plugin, server, description, jar, loader);
        return plugin;
    }

    public static void init(JavaPlugin plugin, Server server, PluginDescriptionFile description, File jar, ClassLoader loader) {
        plugin.server = server;
        plugin.description = description;
        plugin.file = jar;
        plugin.classLoader = loader;
        plugin.dataFolder = new File(server.getPluginsFolder(), description.getName());
        // This is a plain Logger, whereas Bukkit gives each plug-in a PluginLogger that puts its
        // name in brackets before every message.
        plugin.logger = Logger.getLogger(description.getName());
        plugin.logger.setParent(server.getLogger());
    }

    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        if (plugin.enabled != enabled) {
            plugin.enabled = enabled;
            if (enabled) {
                plugin.onEnable();
            } else {
                plugin.onDisable();
            }
        }
    }
}
