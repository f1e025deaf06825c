// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    // The console, like an operator, holds every permission.
    default boolean hasPermission(String name) {
        return true;
    }
}
