// Stand-in for the game server API (org.bukkit), written for this project: the console prints
// what it is sent and holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

/**
 * Bukkit's ConsoleCommandSender is an interface, not a class.
 */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
