// Stand-in for the game server API (org.bukkit), written for this project: a world with a clock,
// the items dropped on its ground and the entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private long fullTime;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The tick of the day, 0 to 23999. */
    public long getTime() {
        return fullTime % 24000;
    }

    /** Sets the tick of the current day, keeping the day count. */
    public void setTime(long time) {
        // Can move back within the day; Bukkit only moves the clock forward to the next such tick.
        fullTime = fullTime - getTime() + time;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long fullTime) {
        this.fullTime = fullTime;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(location.clone(), item.clone());
        entities.add(drop);
        return drop;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location.clone());
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}
