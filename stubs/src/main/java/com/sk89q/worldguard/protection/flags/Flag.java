// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Reads a value typed by a user, as in a region flag command. */
    public abstract T parseInput(String input);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name='" + name + "'}";
    }
}
