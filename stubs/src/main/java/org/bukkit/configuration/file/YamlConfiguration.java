// Stand-in for the game server API (org.bukkit), written for this project: YAML reading and
// writing is handed on to SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

    /** Loads a file; a file that is absent or can't be read gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            if (file.exists()) {
                configuration.load(file);
            }
        } catch (IOException | RuntimeException e) {
            if (Bukkit.getServer() != null) {
                Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            }
        }
        return configuration;
    }

    @Override
    public String saveToString() {
        if (options().copyDefaults() && getDefaults() != null) {
            for (String path : getDefaults().getKeys(true)) {
                if (!(getDefaults().get(path) instanceof ConfigurationSection) && get(path, null) == null) {
                    set(path, getDefaults().get(path));
                }
            }
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setWidth(4096);
        dumper.setAllowUnicode(true);
        StringBuilder text = new StringBuilder();
        if (options().header() != null) {
            for (String line : options().header().split("\n", -1)) {
                text.append("# ").append(line).append('\n');
            }
            text.append('\n');
        }
        Map<String, Object> values = getValues();
        if (!values.isEmpty()) {
            text.append(new Yaml(dumper).dump(values));
        }
        return text.toString();
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        // Header comments in the text are not read back into options().header(), as Bukkit's
        // loader does.
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        if (loaded instanceof Map) {
            ((Map<?, ?>) loaded).forEach((key, value) -> set(String.valueOf(key), value));
        } else if (loaded != null) {
            // Bukkit throws the checked InvalidConfigurationException for this and for YAML it
            // can't parse.
            throw new IllegalArgumentException("Top level is not a map");
        }
    }
}
