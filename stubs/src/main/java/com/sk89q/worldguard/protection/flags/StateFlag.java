// Stand-in for WorldGuard (com.sk89q.worldguard), written for this project from the plug-in's calls.
package com.sk89q.worldguard.protection.flags;

import java.util.Locale;

public class StateFlag extends Flag<StateFlag.State> {
    private final boolean def;

    public enum State {
        ALLOW, DENY
    }

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    public State getDefault() {
        return def ? State.ALLOW : State.DENY;
    }

    @Override
    public State parseInput(String input) {
        return State.valueOf(input.toUpperCase(Locale.ROOT));
    }
}
