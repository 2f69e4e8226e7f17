// Stand-in for the game server API (org.bukkit), written for this project: loads, enables and
// disables plug-ins and delivers events to their handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final boolean ignoreCancelled;

        Handler(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.ignoreCancelled = ignoreCancelled;
        }
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Loads a plug-in from its jar, reading its plugin.yml, and calls onLoad. */
    public Plugin loadPlugin(File jar) throws Exception {
        return register(JavaPluginLoader.loadFromJar(server, jar));
    }

    /**
     * Loads a plug-in whose classes and plugin.yml are on the given class loader (the tests'
     * classpath), with its data folder under the plug-ins folder, and calls onLoad.
     */
    public Plugin loadPlugin(ClassLoader loader) throws Exception {
        return register(JavaPluginLoader.loadFromClassLoader(server, loader));
    }

    /** Installs a plug-in built by the stand-in itself, and calls onLoad. */
    public Plugin loadPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        JavaPluginLoader.init(plugin, server, description, null, plugin.getClass().getClassLoader());
        return register(plugin);
    }

    private Plugin register(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.getDescription().getCommands().keySet().forEach(name -> server.registerCommand(plugin.getCommand(name)));
        try {
            plugin.onLoad();
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while loading " + plugin.getName(), e);
        }
        return plugin;
    }

    /** Calls onEnable; a plug-in that throws is disabled again. */
    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            server.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                JavaPluginLoader.setEnabled((JavaPlugin) plugin, true);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
                disablePlugin(plugin);
            }
        }
    }

    /** Calls onDisable, then drops the plug-in's handlers and tasks. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            server.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                JavaPluginLoader.setEnabled((JavaPlugin) plugin, false);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            handlers.removeIf(handler -> handler.plugin == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }

    /** Registers every method of the listener marked @EventHandler that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and a disabled plug-in may register; Bukkit also takes
        // the listener's non-public handlers and refuses a disabled plug-in.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    /**
     * Calls every handler whose parameter type the event is an instance of, in the order they were
     * registered; a handler with ignoreCancelled skips an event that is cancelled by then.
     */
    public void callEvent(Event event) {
        // Handlers run in registration order here and the priority of @EventHandler is ignored,
        // unlike Bukkit, which runs them from LOWEST to MONITOR.
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
