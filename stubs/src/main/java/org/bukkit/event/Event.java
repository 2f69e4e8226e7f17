// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList HANDLERS = new HandlerList();

    /** The stand-in's events share one list, since the PluginManager keeps the handlers itself. */
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
