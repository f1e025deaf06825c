// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent {

    private final Player player;
    // The line that the server prints for the event; none when null or empty.
    protected String message;

    protected PlayerEvent(Player who, String message) {
        player = who;
        this.message = message;
    }

    public final Player getPlayer() {
        return player;
    }
}
