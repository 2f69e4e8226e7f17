// Stand-in for NBT-API (de.tr7zw.nbtapi), written for this project from the plug-in's calls. A compound
// is a live view of a map inside an item's tag.
package de.tr7zw.nbtapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTCompound {
    private final Map<String, Object> map;

    protected NBTCompound(Map<String, Object> map) {
        this.map = map;
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /** The compound under that key, or null when there is none. */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String name) {
        Object value = map.get(name);
        return value instanceof Map ? new NBTCompound((Map<String, Object>) value) : null;
    }

    /** The compound under that key, made when there is none. */
    public NBTCompound addCompound(String name) {
        if (!(map.get(name) instanceof Map)) {
            map.put(name, new LinkedHashMap<String, Object>());
        }
        return getCompound(name);
    }

    public void setInteger(String key, Integer value) {
        map.put(key, value);
    }

    public Integer getInteger(String key) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setLong(String key, Long value) {
        map.put(key, value);
    }

    public Long getLong(String key) {
        Object value = map.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setIntArray(String key, int[] value) {
        List<Integer> list = new ArrayList<>();
        for (int i : value) {
            list.add(i);
        }
        map.put(key, List.copyOf(list));
    }

    /** The list of compounds under that key, made when there is none. */
    @SuppressWarnings("unchecked")
    public NBTCompoundList getCompoundList(String name) {
        if (!(map.get(name) instanceof List)) {
            map.put(name, new ArrayList<Map<String, Object>>());
        }
        return new NBTCompoundList((List<Map<String, Object>>) map.get(name));
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
