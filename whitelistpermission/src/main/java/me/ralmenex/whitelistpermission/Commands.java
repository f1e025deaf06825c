/*
 * Handles the /wp admin command: it lets the console, or a player holding the permission named
 * under permissions.admin, either see a usage list or act on the first argument. Subcommands write
 * whitelist.enabled, whitelist.kick-msg or permissions.whitelist into the plugin config and save
 * it, or reload the config from disk. Every reply text is read from the config, with %prefix%
 * replaced by messages.prefix and '&' colour codes translated. The plugin instance given to the
 * constructor supplies the config on every call.
 */
package me.ralmenex.whitelistpermission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Commands to allow use of WhitelistPermission.
 */

@SuppressWarnings("NullableProblems")
public class Commands implements CommandExecutor {

    /**
     * Plugin instance whose config holds both the settings changed here and every message text.
     */
    private WhitelistPermission whitelistPermission;

    public Commands(WhitelistPermission whitelistPermission) {
        this.whitelistPermission = whitelistPermission;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Read on every call, so a reload or an edit to the config takes effect on the next
        // command.
        String adminPermission = whitelistPermission.getConfig().getString("permissions.admin");
        Player p = null;

        if(sender instanceof Player) {
            p = (Player) sender;
        }

        // The console passes without a permission check; a sender that is neither the console nor
        // a player falls to the no-permission branch.
        if(sender instanceof ConsoleCommandSender || (p != null && p.hasPermission(adminPermission))) {
            if(args.length == 0) {
                sender.sendMessage(ChatColor.GRAY + "---------------");
                sender.sendMessage(ChatColor.RED + "/wp true/false" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Enables/Disables the whitelist");
                sender.sendMessage(ChatColor.RED + "/wp reload" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Reloads the config file");
                sender.sendMessage(ChatColor.RED + "/wp message [message]" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Sets the kick message");
                sender.sendMessage(ChatColor.RED + "/wp permission [permission]" + ChatColor.GRAY + " - " + ChatColor.WHITE + "Sets the Whitelist Permission");
                return true;
            }

            // Matching is case-insensitive, so "TRUE" also enables. The flag is stored as the
            // string "true" rather than a boolean.
            if(args[0].equalsIgnoreCase("true")) {
                String whitelistEnabled = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("whitelist.enabled-msg")
                        .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                // saveConfig writes the in-memory config to disk so the change lasts past a
                // restart.
                whitelistPermission.getConfig().set("whitelist.enabled", "true");
                whitelistPermission.saveConfig();

                sender.sendMessage(whitelistEnabled);
                return true;
            }

                if(args[0].equalsIgnoreCase("false")) {
                    String whitelistDisabled = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("whitelist.disabled-msg")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                    whitelistPermission.getConfig().set("whitelist.enabled", "false");
                    whitelistPermission.saveConfig();

                    sender.sendMessage(whitelistDisabled);
                    return true;
                }

                if(args[0].equalsIgnoreCase("reload")) {
                    String reloadConfig = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.reload")
                            .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                    // Replaces the in-memory config with the file on disk. The reply was built
                    // before this, so it still uses the old messages.reload text.
                    whitelistPermission.reloadConfig();

                    sender.sendMessage(reloadConfig);
                    return true;
                }

                if(args[0].equalsIgnoreCase("message")) {
                    if(args.length >= 2) {
                        String msgSet = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.msg-set")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));


                        // Joins every word after "message", each followed by a space. For "/wp
                        // message Not allowed" the stored value is "Not allowed " with a trailing
                        // space. Colour codes are stored untranslated.
                        StringBuilder str = new StringBuilder();
                        for (int i = 1; i < args.length; i++) {
                            str.append(args[i]).append(" ");
                        }

                        String whitelistMsg = str.toString();

                        whitelistPermission.getConfig().set("whitelist.kick-msg", whitelistMsg);
                        whitelistPermission.saveConfig();
                        // Re-reads from disk what saveConfig has just written.
                        whitelistPermission.reloadConfig();

                        sender.sendMessage(msgSet);
                        return true;
                    } else {
                        // With no text after "message", the sender gets the messages.set-msg hint
                        // and the config is left unchanged.
                        String setMsg = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.set-msg")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                        sender.sendMessage(setMsg);
                        return true;
                    }
                }

                if(args[0].equalsIgnoreCase("permission")) {
                    if(args.length >= 2) {
                        String permSet = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.perm-set")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                        // Only the first word after "permission" is stored, so "/wp permission a
                        // b" saves "a".
                        whitelistPermission.getConfig().set("permissions.whitelist", args[1]);
                        whitelistPermission.saveConfig();
                        whitelistPermission.reloadConfig();

                        sender.sendMessage(permSet);
                        return true;
                    } else {
                        // With no permission given, the sender gets the messages.set-perm hint and
                        // nothing is changed.
                        String setPerm = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.set-perm")
                                .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

                        sender.sendMessage(setPerm);
                        return true;
                    }
                }
        } else {
            String noPermission = ChatColor.translateAlternateColorCodes('&', whitelistPermission.getConfig().getString("messages.no-perm")
                    .replace("%prefix%", whitelistPermission.getConfig().getString("messages.prefix")));

            sender.sendMessage(noPermission);
            return true;
        }

        // Reached when the first argument matches no subcommand. The sender gets no reply, and
        // returning true stops Bukkit from printing the command's usage.
        return true;
    }
}
