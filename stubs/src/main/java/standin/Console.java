// The stand-in server's console program, written for this project. It does the host's part for a
// plug-in and no more: installs the NBTAPI and WorldGuard stand-ins, loads the plug-in jars in the
// order given and enables them, each with its data folder under plugins/ in the working folder,
// then reads typed lines (one command each, see "help") until "stop" or the end of input. Every
// line is followed by one server tick.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import de.tr7zw.nbtapi.plugin.NBTAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.SimpleEntity;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class Console {
    private static final String HELP = String.join("\n",
            "/<command> [args]                 run a command as the console",
            "as <player> /<command> [args]     run a command as a player",
            "tab <player> /<partial command>   tab-complete a command line for a player",
            "join <player> [op]                a player joins (as op)",
            "perm <player> <node>              grant a player a permission node",
            "give <player> <material> [amount] give a player items",
            "hold <player> <0-8>               pick the held hotbar slot",
            "offhand <player>                  swap the held item with the off hand",
            "use <player> [offhand]            right-click with the main-hand (or off-hand) item",
            "sneak <player> on|off             start or stop sneaking",
            "click <player> <raw slot>         click a slot of the open inventory",
            "close <player>                    close the open inventory",
            "craft <player> <9 materials>      craft from a 3x3 grid, row by row (- for empty)",
            "eat <player>                      eat the held item",
            "damage <player> <cause> <amount> [by <player|entity type>]",
            "kill <player>                     the player dies",
            "time <ticks> [world]              set the time of day",
            "tick <n>                          advance the server by n ticks",
            "tp <player> <x> <y> <z> [world]   teleport (a world is created on first use)",
            "level <player> <n>                set a player's experience level",
            "region <id> <world> <x1> <y1> <z1> <x2> <y2> <z2>   define a WorldGuard region",
            "flag <region> <flag> <value>      set a flag on a region (none removes it)",
            "inv <player>                      show the player's inventory",
            "view <player>                     show the open inventory",
            "status <player>                   health, food, effects, world and time",
            "ground                            items on the ground",
            "entities                          spawned entities",
            "stop                              disable the plug-ins and quit");

    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(Arrays.asList(args));
        boolean nbtApi = !options.remove("--no-nbtapi");
        boolean worldGuard = !options.remove("--no-worldguard");
        if (options.isEmpty()) {
            System.err.println("Usage: java -jar <stubs jar> [--no-nbtapi] [--no-worldguard] <plug-in jar>...");
            System.exit(2);
        }
        Server server = new Server(new File("plugins"), System.out);
        start(server, nbtApi, worldGuard, () -> {
            Plugin plugin = null;
            for (String jar : options) {
                plugin = server.getPluginManager().loadPlugin(new File(jar));
            }
            return plugin;
        });
        server.print("Done. Type \"help\" for the console's commands.");
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                try {
                    console.run(line.stripLeading());
                } catch (RuntimeException e) {
                    server.print("Error: " + e);
                }
                server.tick();
            }
        }
        server.shutdown();
        // As the game server does once its plug-ins are disabled; threads they started (bStats')
        // would otherwise keep the process up.
        System.exit(0);
    }

    /**
     * Starts a server as the console does: makes it the running one, installs the NBTAPI and
     * WorldGuard stand-ins as asked, loads the plug-in with the given call and enables every
     * plug-in in load order. Returns the plug-in.
     */
    public static Plugin start(Server server, boolean nbtApi, boolean worldGuard, Callable<Plugin> load) throws Exception {
        Bukkit.setServer(server);
        if (nbtApi) {
            server.getPluginManager().loadPlugin(new NBTAPI(), new PluginDescriptionFile("NBTAPI", "stand-in", NBTAPI.class.getName()));
        }
        if (worldGuard) {
            server.getPluginManager().loadPlugin(new WorldGuardPlugin(), new PluginDescriptionFile("WorldGuard", "stand-in", WorldGuardPlugin.class.getName()));
        }
        Plugin plugin = load.call();
        for (Plugin loaded : server.getPluginManager().getPlugins()) {
            server.getPluginManager().enablePlugin(loaded);
        }
        return plugin;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    private void run(String line) {
        // Unlike the game server's console, a command needs the leading slash here; a line without
        // it is one of this console's own.
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        String[] a = line.trim().split(" +");
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "help" -> server.print(HELP);
            case "as" -> server.dispatchCommand(player(a[1]), line.substring(line.indexOf('/') + 1));
            case "tab" -> server.print(server.tabComplete(player(a[1]), line.substring(line.indexOf('/') + 1)).toString());
            case "join" -> server.addPlayer(a[1], a.length > 2 && a[2].equalsIgnoreCase("op"));
            case "perm" -> player(a[1]).addPermission(a[2]);
            case "give" -> player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT)),
                    a.length > 3 ? Integer.parseInt(a[3]) : 1)).values().forEach(rest -> server.print("Did not fit: " + rest));
            case "hold" -> player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
            case "offhand" -> {
                PlayerInventory inventory = player(a[1]).getInventory();
                ItemStack held = inventory.getItemInMainHand();
                inventory.setItemInMainHand(inventory.getItemInOffHand());
                inventory.setItemInOffHand(held);
            }
            case "use" -> server.rightClick(player(a[1]), a.length > 2 && a[2].equalsIgnoreCase("offhand") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
            case "sneak" -> player(a[1]).setSneaking(a[2].equalsIgnoreCase("on"));
            case "click" -> click(player(a[1]), Integer.parseInt(a[2]));
            case "close" -> player(a[1]).closeInventory();
            case "craft" -> craft(player(a[1]), Arrays.copyOfRange(a, 2, a.length));
            case "eat" -> server.consume(player(a[1]));
            case "damage" -> damage(a);
            case "kill" -> server.kill(player(a[1]));
            case "time" -> server.getWorld(a.length > 2 ? a[2] : "world").setTime(Long.parseLong(a[1]));
            case "tick" -> server.tick(Integer.parseInt(a[1]));
            case "tp" -> player(a[1]).teleport(new Location(server.getWorld(a.length > 5 ? a[5] : player(a[1]).getWorld().getName()),
                    Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            case "level" -> player(a[1]).setLevel(Integer.parseInt(a[2]));
            case "inv" -> inventory(player(a[1]));
            case "view" -> view(player(a[1]));
            case "status" -> status(player(a[1]));
            case "ground" -> server.getWorlds().forEach(world -> world.getEntities().stream().filter(e -> e instanceof Item)
                    .forEach(e -> server.print(e.toString())));
            case "entities" -> server.getWorlds().forEach(world -> world.getEntities().stream().filter(e -> !(e instanceof Item))
                    .forEach(e -> server.print(e.toString())));
            case "region", "flag" -> {
                if (server.getPluginManager().getPlugin("WorldGuard") == null) {
                    throw new IllegalStateException("WorldGuard is not installed");
                }
                region(a);
            }
            default -> server.print("Unknown line; type \"help\".");
        }
    }

    private void region(String[] a) {
        if (a[0].equalsIgnoreCase("flag")) {
            flag(a[1], a[2], a[3]);
            return;
        }
        WorldGuard.getInstance().defineRegion(a[1], a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]),
                Integer.parseInt(a[5]), Integer.parseInt(a[6]), Integer.parseInt(a[7]), Integer.parseInt(a[8]));
    }

    private void click(Player player, int rawSlot) {
        if (player.getOpenInventory().getTopInventory().getHolder() == player) {
            server.print(player.getName() + " has no inventory open");
            return;
        }
        server.getPluginManager().callEvent(new org.bukkit.event.inventory.InventoryClickEvent(player.getOpenInventory(), rawSlot));
    }

    private void craft(Player player, String[] names) {
        if (names.length != 9) {
            throw new IllegalArgumentException("A grid is 9 materials");
        }
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = names[i].equals("-") ? null : Material.valueOf(names[i].toUpperCase(Locale.ROOT));
        }
        ItemStack result = server.craft(player, grid);
        server.print(result == null ? "Nothing crafted" : player.getName() + " crafted " + result);
    }

    private void damage(String[] a) {
        Player victim = player(a[1]);
        Entity damager = null;
        if (a.length > 5 && a[4].equalsIgnoreCase("by")) {
            Player other = server.getPlayer(a[5]);
            damager = other != null ? other : new SimpleEntity(EntityType.valueOf(a[5].toUpperCase(Locale.ROOT)), victim.getLocation());
        }
        boolean cancelled = server.damage(victim, DamageCause.valueOf(a[2].toUpperCase(Locale.ROOT)), Double.parseDouble(a[3]), damager).isCancelled();
        server.print(cancelled ? "Damage cancelled" : victim.getName() + " health " + victim.getHealth());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void flag(String regionId, String flagName, String value) {
        ProtectedCuboidRegion region = WorldGuard.getInstance().getRegion(regionId);
        Flag flag = WorldGuard.getInstance().getFlagRegistry().get(flagName);
        if (region == null || flag == null) {
            throw new IllegalArgumentException("No region " + regionId + " or no flag " + flagName);
        }
        region.setFlag(flag, value.equalsIgnoreCase("none") ? null : flag.parseInput(value));
    }

    private void inventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        server.print(player.getName() + " holds slot " + inventory.getHeldItemSlot());
        list(inventory);
    }

    /** The filled slots; a run of slots holding the same item is one line. */
    private void list(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                int last = slot;
                while (last + 1 < inventory.getSize() && item.equals(inventory.getItem(last + 1))) {
                    last++;
                }
                server.print("  " + (last == slot ? slot : slot + "-" + last) + ": " + describe(item));
                slot = last;
            }
        }
    }

    private void view(Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        // With none open, the top is the player's own crafting grid; their ender chest is theirs too.
        if (top.getHolder() == player && top != player.getEnderChest()) {
            server.print(player.getName() + " has no inventory open");
            return;
        }
        server.print("Open: " + top.getTitle() + " (" + top.getSize() + " slots)");
        list(top);
    }

    private static String describe(ItemStack item) {
        Map<String, Object> tag = item.getTag();
        return item + (item.getItemMeta() != null && item.getItemMeta().hasLore() ? " " + item.getItemMeta().getLore() : "")
                + (tag.isEmpty() ? "" : " " + shorten(tag));
    }

    /** The tag with its long strings (textures, signatures) cut short. */
    private static String shorten(Object value) {
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            ((Map<?, ?>) value).forEach((k, v) -> text.append(text.length() > 1 ? ", " : "").append(k).append('=').append(shorten(v)));
            return text.append('}').toString();
        }
        if (value instanceof List) {
            List<String> parts = new ArrayList<>();
            ((List<?>) value).forEach(v -> parts.add(shorten(v)));
            return parts.toString();
        }
        String text = String.valueOf(value);
        return text.length() > 40 ? text.substring(0, 16) + "..." : text;
    }

    private void status(Player player) {
        World world = player.getWorld();
        server.print(player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel() + ", saturation "
                + player.getSaturation() + ", air " + player.getRemainingAir() + ", level " + player.getLevel() + ", sneaking "
                + player.isSneaking() + ", effects " + player.getActivePotionEffects());
        server.print("  at " + player.getLocation() + ", time " + world.getTime() + " (full " + world.getFullTime() + ")");
    }
}
