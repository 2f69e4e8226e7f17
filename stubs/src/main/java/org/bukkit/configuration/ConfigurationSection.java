// Stand-in for the game server API (org.bukkit), written for this project: a section of nested
// values reached by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final FileConfiguration root;
    private final String fullPath;

    /** For a root, which is its own root. */
    protected ConfigurationSection() {
        this.root = (FileConfiguration) this;
        this.fullPath = "";
    }

    protected ConfigurationSection(FileConfiguration root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    /** The value at the path, or the root's default for it. */
    public Object get(String path) {
        Object value = get(path, null);
        ConfigurationSection defaults = root.getDefaults();
        return value != null || defaults == null || defaults == this ? value : defaults.get(fullPath + path, null);
    }

    public Object get(String path, Object def) {
        ConfigurationSection section = this;
        // An empty path gives def here, where Bukkit returns the section itself.
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof ConfigurationSection)) {
                return def;
            }
            section = (ConfigurationSection) next;
        }
        Object value = section.map.get(keys[keys.length - 1]);
        return value == null ? def : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        // The lookup goes through the root's defaults, so a default value wins over def, whereas
        // Bukkit's getInt(path, def) returns def when the path is unset.
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        // As in getInt, a root default wins over def, unlike Bukkit.
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The strings and plain values of a list; an empty list when the path holds none. */
    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element instanceof String || element instanceof Number || element instanceof Boolean || element instanceof Character) {
                    list.add(String.valueOf(element));
                }
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public Set<String> getKeys(boolean deep) {
        // Keys of the defaults are never added, even with copyDefaults on, unlike Bukkit.
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return Collections.unmodifiableSet(keys);
    }

    /** Whether the path holds a value, counting defaults. */
    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return root.options().copyDefaults() ? contains(path) : get(path, null) != null;
    }

    /** Sets the value at the path, making sections on the way; null removes it. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                next = new ConfigurationSection(root, section.fullPath + keys[i] + ".");
                section.map.put(keys[i], next);
            }
            section = (ConfigurationSection) next;
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map) {
            ConfigurationSection child = new ConfigurationSection(root, section.fullPath + key + ".");
            ((Map<?, ?>) value).forEach((k, v) -> child.set(String.valueOf(k), v));
            section.map.put(key, child);
        } else {
            section.map.put(key, value);
        }
    }

    /** The values as nested plain maps. */
    public Map<String, Object> getValues() {
        // Bukkit has getValues(boolean deep) instead, which keeps subsections as section objects
        // or flattens them into dotted keys.
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> values.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).getValues() : value));
        return values;
    }
}
