/*
 * Plugin entry point that prepares the config, registers the /whitelistpermission executor and
 * this class as event listener, and starts metrics. While whitelist.enabled is "true", a joining
 * player without the permission named in permissions.whitelist is kicked with the kick-msg text.
 * The join and quit broadcasts of such players are blanked.
 */
package me.ralmenex.whitelistpermission;

import org.bstats.bukkit.Metrics;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class WhitelistPermission extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        this.getServer().getLogger().info("WhitelistPermission is enabling");
        // copyDefaults makes saveConfig also write bundled keys missing from the file;
        // saveDefaultConfig writes the bundled config.yml only when none exists yet.
        getConfig().options().copyDefaults(true);
        this.saveDefaultConfig();
        this.getCommand("whitelistpermission").setExecutor(new Commands(this));
        getServer().getPluginManager().registerEvents(this, this);

        int pluginId = 6730;
        new Metrics(this, pluginId);

    }

    @Override
    public void onDisable() {
        this.getServer().getLogger().info("WhitelistPermission is disabling");

    }

    @EventHandler
    public void onJoin(PlayerJoinEvent join) {
        String whitelistEnabled = getConfig().getString("whitelist.enabled");
        String whitelistPermission = getConfig().getString("permissions.whitelist");
        // The kick text is built before the check, with %prefix% and %player% (the display name)
        // filled in.
        String whitelistMessage = ChatColor.translateAlternateColorCodes('&',getConfig().getString("whitelist.kick-msg")
                .replace("%prefix%", getConfig().getString("messages.prefix")).replace("%player%", join.getPlayer().getDisplayName()));
        if (whitelistEnabled.equalsIgnoreCase("true")) {
            if (!join.getPlayer().hasPermission(whitelistPermission)) {
                join.getPlayer().kickPlayer(whitelistMessage);
                // Blanking the join message hides the kicked player's arrival from others.
                join.setJoinMessage("");
            }
        }
    }

    // Hides the quit message of players removed by the whitelist
    @EventHandler
    public void onQuit(PlayerQuitEvent quit) {
        String whitelistEnabled = getConfig().getString("whitelist.enabled");
        String whitelistPermission = getConfig().getString("permissions.whitelist");
        if (whitelistEnabled.equalsIgnoreCase("true")) {
            // Same test as onJoin, run at quit time, so a player kicked on join leaves without a
            // quit message.
            if (!quit.getPlayer().hasPermission(whitelistPermission)) {
                quit.setQuitMessage("");
            }
        }
    }

}
