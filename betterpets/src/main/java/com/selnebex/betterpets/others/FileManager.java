/*
 * Loads config.yml and pets.yml from the plug-in's data folder into YAML configurations, first
 * copying the jar's default for a file that is absent. Each PluginFile holds its file and the
 * configuration last loaded from it; get hands that configuration out, save writes it back and
 * reload replaces it.
 */
package com.selnebex.betterpets.others;

import com.selnebex.betterpets.utils.LocalUtils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's two files, config.yml and pets.yml, in its data folder. A file that is absent is
 * first written from the default shipped in the jar.
 */
public class FileManager {
    private final PluginFile config;
    private final PluginFile pets;

    public FileManager(JavaPlugin plugin) {
        config = new PluginFile(plugin, "config.yml");
        pets = new PluginFile(plugin, "pets.yml");
    }

    public PluginFile getConfig() {
        return config;
    }

    public PluginFile getPets() {
        return pets;
    }

    public static class PluginFile {
        private final File file;
        private FileConfiguration configuration;

        PluginFile(JavaPlugin plugin, String name) {
            file = new File(plugin.getDataFolder(), name);
            if (!file.exists()) {
                // Passing false means the copy never overwrites, and the exists check keeps an
                // edited file from being touched at all.
                plugin.saveResource(name, false);
            }
            reload();
        }

        public FileConfiguration get() {
            return configuration;
        }

        public void save() {
            try {
                configuration.save(file);
            } catch (IOException e) {
                // A failed save is only logged, so callers never learn of it.
                LocalUtils.loge("Couldn't save " + file.getName() + ": " + e.getMessage());
            }
        }

        public void reload() {
            // Assigns a new object, so a FileConfiguration taken from get earlier keeps the old
            // values.
            configuration = YamlConfiguration.loadConfiguration(file);
        }
    }
}
