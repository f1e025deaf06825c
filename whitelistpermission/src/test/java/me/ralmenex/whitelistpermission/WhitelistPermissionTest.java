/*
 * Checks the whitelist plug-in end to end against its real plugin.yml and config.yml, with a fresh
 * temporary server folder for every test. Output goes to an in-memory stream that the run helper
 * clears before each batch of console lines, so an assertion sees only what those lines printed.
 * Command tests compare the exact reply and then reread the saved config to see whether it
 * changed. Join and quit tests check the kick line and which join or quit lines are printed once
 * the whitelist is on.
 */
package me.ralmenex.whitelistpermission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in from its plugin.yml on the stand-in server, then acts as the console and as players.
 */
class WhitelistPermissionTest {

    /**
     * Replies built from the plug-in's own messages start with this prefix; the usage lines and a
     * kick message set by command do not.
     */
    private static final String PREFIX = "§8[§bWhitelistPermission§8] ";

    /**
     * A new empty folder per test means the plug-in writes its default config afresh and no
     * setting carries over.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Path config;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        // Loading also enables the plug-in, so its startup lines are already in the output when a
        // test starts.
        server.load(getClass().getClassLoader());
        config = folder.toPath().resolve("plugins/WhitelistPermission/config.yml");
    }

    // Runs console lines and returns what the server printed for them.
    private String run(String... lines) {
        // Clearing first drops earlier output, such as the enable lines or join lines printed by a
        // previous run.
        output.reset();
        for (String line : lines) {
            server.console(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private String config() throws Exception {
        return Files.readString(config);
    }

    @Test
    void enablesAndDisables() throws Exception {
        // Nothing has reset the output yet, so it still holds what was printed while enabling in
        // the setup.
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("WhitelistPermission is enabling"));
        assertTrue(config().contains("admin: whitelistpermission.admin"));
        assertTrue(Files.exists(folder.toPath().resolve("plugins/bStats/config.yml")));
        assertTrue(run("wp").contains("/wp reload"));
        output.reset();
        server.stop();
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("WhitelistPermission is disabling"));
    }

    @Test
    void showsUsageAndIgnoresUnknownSubcommands() throws Exception {
        // The console sends each line with println, so every usage line ends in a newline; the
        // trailing empty string adds the last one.
        assertEquals(String.join("\n", "§7---------------",
                "§c/wp true/false§7 - §fEnables/Disables the whitelist",
                "§c/wp reload§7 - §fReloads the config file",
                "§c/wp message [message]§7 - §fSets the kick message",
                "§c/wp permission [permission]§7 - §fSets the Whitelist Permission", ""), run("whitelistpermission"));
        String before = config();
        // An unknown subcommand prints nothing and leaves the saved file exactly as it was.
        assertEquals("", run("wp nothing"));
        assertEquals(before, config());
    }

    @Test
    void turnsTheWhitelistOnAndOff() throws Exception {
        assertEquals(PREFIX + "§aThe whitelist has been enabled.\n", run("wp true"));
        // The flag is saved quoted, as the string true rather than a YAML boolean.
        assertTrue(config().contains("enabled: 'true'"));
        // FALSE in capitals still turns the whitelist off, so the argument is matched regardless
        // of case.
        assertEquals(PREFIX + "§cThe whitelist has been disabled.\n", run("wp FALSE"));
        assertTrue(config().contains("enabled: 'false'"));
    }

    @Test
    void reloadsAHandEditedConfig() throws Exception {
        Files.writeString(config, config().replace("The whitelist has been enabled.", "Edited."));
        assertEquals(PREFIX + "§aThe config has been reloaded.\n", run("wp reload"));
        // The reply comes from the edited file, showing that reload replaced the messages held in
        // memory.
        assertEquals(PREFIX + "§aEdited.\n", run("wp true"));
    }

    @Test
    void setsTheKickMessage() throws Exception {
        String before = config();
        assertEquals(PREFIX + "§7Usage: /wp message [message]\n", run("wp message"));
        assertEquals(before, config());
        assertEquals(PREFIX + "§aThe kick message has been set.\n", run("wp message Go away &e%player%"));
        // The set message replaces the default one: &e became §e, %player% became Alex, a space
        // follows the last word, and no prefix is added.
        assertTrue(run("wp true", "join Alex").contains("Alex was kicked: Go away §eAlex \n"));
    }

    @Test
    void setsThePermission() throws Exception {
        String before = config();
        assertEquals(PREFIX + "§7Usage: /wp permission [permission]\n", run("wp permission"));
        assertEquals(before, config());
        // Only the first word, vip, is saved; the extra word is dropped.
        assertEquals(PREFIX + "§aThe whitelist permission has been set.\n", run("wp permission vip extra"));
        assertTrue(config().contains("whitelist: vip\n"));
    }

    @Test
    void onlyTheConsoleAndAdminsMayRunTheCommand() throws Exception {
        run("join Sam", "join Ann whitelistpermission.admin");
        String before = config();
        // Replies to a player pass through the stub's sendMessage, which puts the player's name in
        // brackets first.
        assertEquals("[Sam] " + PREFIX + "§cYou do not have permission to do that.\n", run("as Sam wp true"));
        assertEquals(before, config());
        assertEquals("[Ann] " + PREFIX + "§aThe whitelist has been enabled.\n", run("as Ann wp true"));
        assertTrue(config().contains("enabled: 'true'"));
    }

    @Test
    void keepsOutPlayersWithoutThePermission() {
        assertEquals("Bob joined the game\n", run("join Bob"));
        run("wp true");
        // The expected output is the kick line alone, so no join message is printed for a player
        // kicked by the whitelist.
        assertEquals("Alex was kicked: " + PREFIX + "§cSorry Alex, you are not whitelisted.\n", run("join Alex"));
        assertEquals("Sam joined the game\n", run("join Sam whitelistpermission.whitelist"));
    }

    @Test
    void hidesTheQuitOfPlayersWithoutThePermission() {
        run("join Bob", "join Sam whitelistpermission.whitelist", "wp true");
        // Bob joined while the whitelist was off, yet once it is on his quit line is hidden
        // because he lacks the permission.
        assertEquals("", run("quit Bob"));
        assertEquals("Sam left the game\n", run("quit Sam"));
    }
}
