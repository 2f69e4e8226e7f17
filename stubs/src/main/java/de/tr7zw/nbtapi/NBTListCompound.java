// Stand-in for NBT-API (de.tr7zw.nbtapi), written for this project from the plug-in's calls.
package de.tr7zw.nbtapi;

import java.util.Map;

public class NBTListCompound extends NBTCompound {
    NBTListCompound(Map<String, Object> map) {
        super(map);
    }
}
