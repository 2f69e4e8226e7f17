// Stand-in for NBT-API (de.tr7zw.nbtapi), written for this project from the plug-in's calls.
package de.tr7zw.nbtapi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTCompoundList {
    private final List<Map<String, Object>> list;

    NBTCompoundList(List<Map<String, Object>> list) {
        this.list = list;
    }

    /** Appends a new, empty compound and returns it. */
    public NBTListCompound addCompound() {
        Map<String, Object> compound = new LinkedHashMap<>();
        list.add(compound);
        return new NBTListCompound(compound);
    }

    public int size() {
        return list.size();
    }
}
