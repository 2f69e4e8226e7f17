// Stand-in for the game server (org.bukkit), written for this project. It does the host's work in
// memory: plug-ins, events, scheduler, commands, players, worlds, recipes, crafting, damage, death,
// eating and right-clicks. The console program (standin.Console) and the tests drive it.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.TickScheduler;

public class Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final PluginManager pluginManager = new PluginManager(this);
    private final TickScheduler scheduler = new TickScheduler(this);
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.logger = Logger.getLogger("StandIn-" + System.identityHashCode(this));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName();
                print("[" + record.getLevel() + "] " + (name == null || name.equals(logger.getName()) ? "" : "[" + name + "] ") + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        getWorld("world");
    }

    /** Writes one line to the server's console, without colour codes. */
    public synchronized void print(String line) {
        out.println(line == null ? "null" : line.replaceAll("§.", ""));
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "StandIn-1.0 (MC: 1.16.5)";
    }

    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    public boolean getOnlineMode() {
        return false;
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toUnmodifiableList());
    }

    public Player getPlayer(String name) {
        // Exact name only, in any case; the server also falls back to an online player whose name
        // starts with it.
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    /** A player joins (once per name) in the default world; returns the online player. */
    public Player addPlayer(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(this, name, new Location(getWorld("world"), 0, 64, 0)));
        player.setOp(op);
        player.setOnline(true);
        // Printed before the event and fixed; the server prints the event's join message, which
        // plug-ins can change or clear.
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The world of that name, created on first use. */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Collection<World> getWorlds() {
        return Collections.unmodifiableCollection(worlds.values());
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    /** Adds a recipe; like the server, one whose key is already taken is refused. */
    public boolean addRecipe(Recipe recipe) {
        if (recipe instanceof ShapedRecipe && ((ShapedRecipe) recipe).getKey() != null) {
            for (Recipe added : recipes) {
                if (added instanceof ShapedRecipe && ((ShapedRecipe) recipe).getKey().equals(((ShapedRecipe) added).getKey())) {
                    // Logs and returns false; the server instead throws IllegalStateException with
                    // this message.
                    logger.warning("Duplicate recipe ignored with ID " + ((ShapedRecipe) recipe).getKey());
                    return false;
                }
            }
        }
        recipes.add(recipe);
        return true;
    }

    public List<Recipe> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }

    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    public void registerCommand(PluginCommand command) {
        // A taken name keeps its first command, and no aliases or plugin-prefixed names are added,
        // unlike Bukkit's command map.
        commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line (without its slash) for a sender, as the server's dispatcher does. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(java.util.logging.Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName(), e);
            return false;
        }
    }

    /**
     * Completes a partly typed command line. When the command gives no list, online player names
     * that start with the last word are offered, as the server does.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +", -1);
        if (commandLine.endsWith(" ")) {
            parts = Arrays.copyOf(parts, parts.length + 1);
            parts[parts.length - 1] = "";
        }
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null || parts.length < 2) {
            return Collections.emptyList();
        }
        List<String> completions = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        if (completions == null) {
            String last = parts[parts.length - 1].toLowerCase(Locale.ROOT);
            completions = getOnlinePlayers().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(last)).collect(Collectors.toList());
        }
        return completions;
    }

    /** Advances the server by one tick: world clocks, potion effects, then due tasks. */
    public void tick() {
        worlds.values().forEach(world -> world.setFullTime(world.getFullTime() + 1));
        getOnlinePlayers().forEach(Player::tickEffects);
        // Due tasks run last here; the server runs them before ticking worlds.
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * Crafts from a 3x3 grid (null or AIR is an empty cell): the first added shaped recipe that
     * matches gives its result through a CraftItemEvent, and unless the event is cancelled its
     * current item goes to the player. Returns the item given, or null.
     */
    public ItemStack craft(Player player, Material[] grid) {
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapedRecipe && ((ShapedRecipe) recipe).matches(grid)) {
                Inventory table = new Inventory(null, 10, "Crafting");
                table.setItem(0, recipe.getResult());
                for (int i = 0; i < 9; i++) {
                    table.setItem(i + 1, grid[i] == null ? null : new ItemStack(grid[i]));
                }
                CraftItemEvent event = new CraftItemEvent(new InventoryView(player, table, player.getInventory(), "Crafting"), 0);
                pluginManager.callEvent(event);
                ItemStack result = event.getCurrentItem();
                if (event.isCancelled() || result == null) {
                    return null;
                }
                player.getInventory().addItem(result).values().forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
                return result;
            }
        }
        return null;
    }

    /** A right-click with the item in the given hand. */
    public PlayerInteractEvent rightClick(Player player, EquipmentSlot hand) {
        ItemStack item = hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item.getType() == Material.AIR ? null : item, hand);
        pluginManager.callEvent(event);
        return event;
    }

    /** The player eats the held item; unless the event is cancelled, one of it is used up. */
    public PlayerItemConsumeEvent consume(Player player) {
        int slot = player.getInventory().getHeldItemSlot();
        ItemStack held = player.getInventory().getItem(slot);
        if (held == null) {
            return null;
        }
        PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, held);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            ItemStack now = player.getInventory().getItem(slot);
            if (now != null && now.getType() == held.getType()) {
                if (now.getAmount() <= 1) {
                    player.getInventory().setItem(slot, null);
                } else {
                    now.setAmount(now.getAmount() - 1);
                }
            }
        }
        return event;
    }

    /**
     * Damages a player, by an entity when damager is not null. Unless the event is cancelled the
     * final damage is taken from the player's health, and at 0 the player dies.
     */
    public EntityDamageEvent damage(Player player, DamageCause cause, double amount, Entity damager) {
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(player, cause, amount)
                : new EntityDamageByEntityEvent(damager, player, cause, amount);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.setHealth(Math.max(0, player.getHealth() - event.getFinalDamage()));
            if (player.getHealth() <= 0) {
                kill(player);
            }
        }
        return event;
    }

    /**
     * The player dies: a PlayerDeathEvent carries the inventory as drops; the drops fall on the
     * ground, the inventory is emptied unless kept and the level lost unless kept; then the player
     * respawns where they stood.
     */
    public PlayerDeathEvent kill(Player player) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) {
                drops.add(item.clone());
            }
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Math.min(player.getLevel() * 7, 100), player.getName() + " died");
        pluginManager.callEvent(event);
        print(event.getDeathMessage() + " (dropped exp " + event.getDroppedExp() + ")");
        event.getDrops().forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
        if (!event.getKeepInventory()) {
            player.getInventory().clear();
        }
        if (!event.getKeepLevel()) {
            player.setLevel(0);
        }
        // Respawns at once; the server waits for the player to respawn and uses the bed or world
        // spawn.
        player.respawn();
        return event;
    }

    /** Disables every plug-in and stops the scheduler. */
    public void shutdown() {
        List<org.bukkit.plugin.Plugin> plugins = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        Collections.reverse(plugins);
        plugins.forEach(pluginManager::disablePlugin);
        scheduler.shutdown();
    }
}
