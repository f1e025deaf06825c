// Stand-in for the Bukkit API and server, which no registry here serves: it loads each plug-in from
// its plugin.yml, routes commands, joins and quits to it, and takes lines from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface implemented by the running server; this stub is a class that
 * loads plug-ins, reads console lines and fakes players itself.
 */
@SuppressWarnings("unchecked")
public class Server {

    private final File folder;
    private final PrintStream out;
    private final ConsoleCommandSender console;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = out::println;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    // Run from the server folder: loads plugins/*.jar, then takes console lines until "stop".
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }

    // Loads and enables the plug-in whose plugin.yml the class loader holds.
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        // Only each command's aliases are read from plugin.yml; Bukkit also applies its
        // permission, usage and description and ties the command to its plug-in.
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, command) -> {
            PluginCommand pluginCommand = new PluginCommand();
            commands.put(name, pluginCommand);
            for (Object alias : (List<Object>) (command == null ? List.of() : command.getOrDefault("aliases", List.of()))) {
                commands.put(alias.toString(), pluginCommand);
            }
        });
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    // One console line: join NAME [PERMISSION...], as NAME COMMAND [ARGS...], quit NAME, or a command.
    public void console(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            join(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
        } else if ((words[0].equals("as") || words[0].equals("quit")) && !players.containsKey(words[1])) {
            out.println(words[1] + " is not online");
        } else if (words[0].equals("as")) {
            dispatchCommand(players.get(words[1]), String.join(" ", Arrays.asList(words).subList(2, words.length)));
        } else if (words[0].equals("quit")) {
            quit(players.remove(words[1]));
        } else if (!words[0].isEmpty()) {
            dispatchCommand(console, line.trim());
        }
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            // The executor's return value is dropped and no permission is tested; Bukkit checks
            // the command's plugin.yml permission first and sends its usage when the executor
            // returns false.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void stop() {
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    private void join(String name, Set<String> permissions) {
        OnlinePlayer player = new OnlinePlayer(name, permissions);
        players.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(event);
        print(event.getJoinMessage());
        if (player.kickReason != null) {
            out.println(name + " was kicked: " + player.kickReason);
            quit(players.remove(name));
        }
    }

    private void quit(OnlinePlayer player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.name + " left the game");
        pluginManager.callEvent(event);
        print(event.getQuitMessage());
    }

    private void print(String message) {
        if (message != null && !message.isEmpty()) {
            out.println(message);
        }
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final Set<String> permissions;
        private String kickReason;

        OnlinePlayer(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean hasPermission(String name) {
            // Only names given at join count; Bukkit also grants a permission by its default,
            // which for an unregistered one is true for operators.
            return permissions.contains(name);
        }

        // The player is disconnected once the join is handled, so the kick line follows it.
        @Override
        public void kickPlayer(String message) {
            kickReason = message;
        }
    }
}
