package com.selnebex.betterpets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import de.tr7zw.nbtapi.NBTItem;
import standin.Console;

/**
 * Starts the stand-in server as its console does, with the plug-in loaded from the build's classes
 * and plugin.yml, and its data folder in a temporary folder.
 */
abstract class ServerTestBase {
    /**
     * JUnit gives each test a new folder. start keeps it, so edits survive a restart.
     */
    @TempDir
    Path folder;
    Server server;
    BetterPets plugin;
    private ByteArrayOutputStream console;

    @BeforeEach
    void startServer() throws Exception {
        start(true, true);
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    /** (Re)starts the server, keeping the data folder, with or without the NBTAPI and WorldGuard stand-ins. */
    void start(boolean nbtApi, boolean worldGuard) throws Exception {
        // The old server is shut down before a new one is built.
        if (server != null) {
            server.shutdown();
        }
        // A new buffer, so log() holds only this start's output.
        console = new ByteArrayOutputStream();
        server = new Server(folder.resolve("plugins").toFile(), new PrintStream(console, true, StandardCharsets.UTF_8));
        // Loads the plug-in from the test class loader. With nbtApi false the plug-in disables
        // itself (see StartTest).
        plugin = (BetterPets) Console.start(server, nbtApi, worldGuard, () -> server.getPluginManager().loadPlugin(getClass().getClassLoader()));
    }

    /** Everything the server printed since it started. */
    String log() {
        return console.toString(StandardCharsets.UTF_8);
    }

    File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    /** Sets a value in one of the plug-in's files on disk (null removes it). */
    void edit(String file, String path, Object value) throws IOException {
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(dataFile(file));
        configuration.set(path, value);
        configuration.save(dataFile(file));
    }

    Player join(String name, boolean op) {
        return server.addPlayer(name, op);
    }

    /** Gives a pet with the plug-in's own give command, as the console; returns the slot's stack. */
    ItemStack givePet(Player player, String pet) {
        server.dispatchCommand(server.getConsoleSender(), "betterpets give " + player.getName() + " " + pet);
        // first gives -1 when the give failed; then this returns null.
        int slot = player.getInventory().first(plugin.petMaterial);
        return slot == -1 ? null : player.getInventory().getItem(slot);
    }

    /** How many of the material the player has. */
    static int count(Player player, Material material) {
        // Empty slots in getContents are null and are skipped.
        return Arrays.stream(player.getInventory().getContents()).filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /** The pet id stored on a pet item; empty for a recipe's template. */
    static String uuid(ItemStack item) {
        return new NBTItem(item).getCompound("betterpet-pet").getString("betterpet-pet-uuid");
    }

    String lastMessage(Player player) {
        // Null when no message was received; otherwise the last one without colour codes.
        return player.getReceivedMessages().isEmpty() ? null : player.getReceivedMessages().get(player.getReceivedMessages().size() - 1).replaceAll("§.", "");
    }
}
