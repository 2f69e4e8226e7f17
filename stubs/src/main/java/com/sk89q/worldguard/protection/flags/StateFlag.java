// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls.
package com.sk89q.worldguard.protection.flags;

import java.util.Locale;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State {
        ALLOW, DENY
    }

    /** The default state is WorldGuard's business; the stand-in keeps none. */
    public StateFlag(String name, boolean def) {
        super(name);
    }

    @Override
    public State parseInput(String input) {
        // Unknown input throws IllegalArgumentException; WorldGuard's throws InvalidFlagFormat.
        return State.valueOf(input.toUpperCase(Locale.ROOT));
    }
}
