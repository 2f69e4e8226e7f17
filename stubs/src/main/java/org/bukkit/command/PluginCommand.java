// Stand-in for the game server API (org.bukkit), written for this project: a command a plug-in
// names in its plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin plugin, String usage) {
        super(name);
        this.plugin = plugin;
        this.usage = usage;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it returns false the usage from plugin.yml is shown. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor this gives false, while in Bukkit the executor defaults to the owning
        // plugin.
        if (executor == null) {
            return false;
        }
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }

    /** The completer, or the executor when it is a TabCompleter and no completer is set. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter tab = completer != null ? completer : executor instanceof TabCompleter ? (TabCompleter) executor : null;
        return tab == null ? null : tab.onTabComplete(sender, this, alias, args);
    }
}
