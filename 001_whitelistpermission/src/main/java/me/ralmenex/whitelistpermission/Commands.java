/*
 * Handles the plugin's admin command, which only a sender holding the permission named in
 * permissions.admin may use; everyone else gets the no-perm message. An admin can switch the
 * whitelist on or off, reload the config, or store a new kick message or whitelist permission.
 * Each reply is a config text with %prefix% replaced by messages.prefix and &-codes turned into
 * colors. Changes go into the plugin's shared config and are saved to disk, and the join and quit
 * handlers read them on their next event.
 */
package me.ralmenex.whitelistpermission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {

    /**
     * Plugin whose config every branch reads and writes; it is set once by the constructor.
     */
    private WhitelistPermission whitelistPermission;

    public Commands(WhitelistPermission whitelistPermission) {
        this.whitelistPermission = whitelistPermission;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The admin permission node is read from the config on every call, so a reload or an
        // edited permissions.admin takes effect without registering the executor again.
        String adminPermission = whitelistPermission.getConfig().getString("permissions.admin");
        if (sender.hasPermission(adminPermission)) {
            // With no arguments only the usage list is shown; an unrecognised first argument
            // matches no branch and sends nothing.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.GRAY + "---------------");
                sender.sendMessage(ChatColor.RED + "/wp true/false" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Enables/Disables the whitelist");
                sender.sendMessage(ChatColor.RED + "/wp reload" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Reloads the config file");
                sender.sendMessage(ChatColor.RED + "/wp message [message]" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Sets the kick message");
                sender.sendMessage(ChatColor.RED + "/wp permission [permission]" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Sets the Whitelist Permission");
            } else if (args[0].equalsIgnoreCase("true")) {
                    String whitelistEnabled = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("whitelist.enabled-msg")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                    // Stored as the string "true", which the join and quit handlers read with
                    // getString and compare case-insensitively.
                    whitelistPermission.getConfig().set("whitelist.enabled", "true");
                    whitelistPermission.saveConfig();
                    sender.sendMessage(whitelistEnabled);
                } else if (args[0].equalsIgnoreCase("false")) {
                    String whitelistDisabled = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("whitelist.disabled-msg")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                    whitelistPermission.getConfig().set("whitelist.enabled", "false");
                    whitelistPermission.saveConfig();
                    sender.sendMessage(whitelistDisabled);
                } else if (args[0].equalsIgnoreCase("reload")) {
                    // The reply is read before reloadConfig, so its text comes from the config as
                    // it was in memory, not from the reloaded file.
                    String reloadConfig = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.reload")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                    whitelistPermission.reloadConfig();
                    sender.sendMessage(reloadConfig);
                } else if (args[0].equalsIgnoreCase("message")) {
                    String setMsg = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.set-msg")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                    // This prompt is sent even when no message follows, so "/wp message" on its
                    // own only shows it.
                    sender.sendMessage(setMsg);
                    if (args.length >= 2) {
                        String msgSet = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.msg-set")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                        // Join all remaining arguments into the kick message
                        StringBuilder builder = new StringBuilder();
                        for (int i = 1; i < args.length; i++) {
                            // Each word gets a trailing space, so "/wp message Server closed"
                            // stores "Server closed " with the final space kept.
                            builder.append(args[i]).append(" ");
                        }
                        String whitelistMsg = builder.toString();
                        whitelistPermission.getConfig().set("whitelist.kick-msg", whitelistMsg);
                        // Saving before reloading means the reload reads back the value just
                        // written rather than discarding it.
                        whitelistPermission.saveConfig();
                        whitelistPermission.reloadConfig();
                        sender.sendMessage(msgSet);
                    }
                } else if (args[0].equalsIgnoreCase("permission")) {
                    String setPerm = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.set-perm")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                    sender.sendMessage(setPerm);
                    if (args.length >= 2) {
                        String permSet = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.perm-set")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
                        // Only args[1] is stored, so in "/wp permission vip.join extra" the word
                        // "extra" is ignored.
                        whitelistPermission.getConfig().set("permissions.whitelist", args[1]);
                        whitelistPermission.saveConfig();
                        whitelistPermission.reloadConfig();
                        sender.sendMessage(permSet);
                    }
                }

        } else {
            String noPermission = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.no-perm")
                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));
            sender.sendMessage(noPermission);
        }
        // Returning true stops Bukkit from printing the command's usage text, even for unknown
        // arguments or a sender without permission.
        return true;
    }

}
