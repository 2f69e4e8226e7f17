/*
 * Drives the /betterpets command through the test server as real senders would, reading player
 * replies with colour codes stripped and console replies from the shared log. The tests cover help
 * per rank, opening the pets GUI for oneself or another player, giving pets, reloading an edited
 * config, tab completion and pet items from BetterPetsAPI. Some tests change a YAML file and then
 * either run the reload command or call start again so the plug-in reads the change.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.selnebex.betterpets.api.BetterPetsAPI;
import com.selnebex.betterpets.enums.PetType;

import de.tr7zw.nbtapi.NBTItem;

/** The /betterpets command, its tab completion and the API's pet items. */
class CommandTest extends ServerTestBase {

    /**
     * Clearing first leaves only this command's reply in the returned text; a console sender gets
     * null back, and its output is read from log() instead.
     */
    private String run(CommandSender sender, String line) {
        if (sender instanceof Player) {
            ((Player) sender).getReceivedMessages().clear();
        }
        server.dispatchCommand(sender, line);
        // Drops each § and the character after it, so "§cWho is that?" compares as "Who is that?".
        return sender instanceof Player ? String.join("\n", ((Player) sender).getReceivedMessages()).replaceAll("§.", "") : null;
    }

    /**
     * Counts matches as pieces minus one, and the -1 limit keeps a trailing empty piece: a log
     * ending in the text twice splits into three pieces, giving 2.
     */
    private int count(String text) {
        return log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /**
     * The GUI is recognised by its title with the colour codes still in it.
     */
    static boolean inGui(Player player) {
        return player.getOpenInventory().getTopInventory().getTitle().equals("§8§lPets available");
    }

    @Test
    void helpShowsAdminLinesToAdminsAndUserLinesToUsers() {
        // The second argument of join sets the rank; the help assertions expect admin lines for
        // Alex and user lines for Steve.
        Player admin = join("Alex", true), user = join("Steve", false);
        String adminHelp = run(admin, "betterpets help");
        assertTrue(adminHelp.contains("/betterpets give <player> <pet> - Give pet to player"));
        assertTrue(adminHelp.contains("/betterpets reload - Reload configuration"));
        assertFalse(adminHelp.contains("/betterpets pets - Open pets GUI"));
        String userHelp = run(user, "betterpets help");
        assertTrue(userHelp.contains("/betterpets pets - Open pets GUI"));
        assertFalse(userHelp.contains("give"));
        // A user trying give gets the same reply as help, and no pet reaches the inventory.
        assertEquals(userHelp, run(user, "betterpets give Steve sun"));
        assertEquals(-1, user.getInventory().first(plugin.petMaterial));
    }

    @Test
    void petsOpensTheGuiForOneselfOrForATargetOfAnAdmin() {
        Player admin = join("Alex", true), user = join("Steve", false);
        run(user, "betterpets pets");
        assertTrue(inGui(user));
        assertEquals(27, user.getOpenInventory().getTopInventory().getSize());
        user.closeInventory();
        run(user, "betterpets");
        assertTrue(inGui(user));
        user.closeInventory();
        // A user naming another player still gets the GUI for himself; only an admin can open it
        // for someone else.
        run(user, "betterpets pets Alex");
        assertTrue(inGui(user));
        assertFalse(inGui(admin));
        user.closeInventory();
        assertEquals("Opened the pets GUI for Steve.", run(admin, "betterpets pets Steve"));
        assertTrue(inGui(user));
        assertFalse(inGui(admin));
        assertEquals("That player couldn't be found.", run(admin, "betterpets pets Nobody"));
        // Both forms are refused for the console, so the message must appear twice.
        run(server.getConsoleSender(), "betterpets pets");
        run(server.getConsoleSender(), "betterpets");
        assertEquals(2, count("Cannot open gui in console. Try /betterpets pets [player]"));
    }

    @Test
    void giveAddsAFreshPetOrDropsItWhenTheInventoryIsFull() {
        Player steve = join("Steve", false);
        ItemStack first = givePet(steve, "sun");
        assertEquals("§e§lSun", first.getItemMeta().getDisplayName());
        // The item's betterpet-pet compound stores the pet type as an integer: 0 for sun here, 20
        // for iron-golem below.
        assertEquals(0, new NBTItem(first).getCompound("betterpet-pet").getInteger("betterpet-pet-type"));
        assertFalse(uuid(first).isEmpty());
        assertEquals("You received Sun (sun).", lastMessage(steve));
        assertTrue(log().contains("Gave Sun (sun) to Steve."));
        givePet(steve, "sun");
        // The second sun lands in slot 1 with a different uuid, so each give makes a new item.
        assertNotEquals(uuid(first), uuid(steve.getInventory().getItem(1)));
        // unicorn is unknown and dynamite is off by default; both get the same message.
        run(server.getConsoleSender(), "betterpets give Steve unicorn");
        run(server.getConsoleSender(), "betterpets give Steve dynamite");
        assertEquals(2, count("That pet doesn't exist or is disabled."));
        run(server.getConsoleSender(), "betterpets give Steve");
        assertTrue(log().contains("Error. Usage: /betterpets give [player] [pet]"));
        // All 36 storage slots are filled with full stacks, so the next pet has no room and must
        // drop as an item entity.
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        givePet(steve, "iron-golem");
        List<ItemStack> ground = server.getWorld("world").getEntities().stream().filter(Item.class::isInstance)
                .map(entity -> ((Item) entity).getItemStack()).toList();
        assertEquals(1, ground.size());
        assertEquals(20, new NBTItem(ground.get(0)).getCompound("betterpet-pet").getInteger("betterpet-pet-type"));
        assertFalse(uuid(ground.get(0)).isEmpty());
        assertEquals("You received Iron golem (iron-golem).", lastMessage(steve));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        Player admin = join("Alex", true);
        Player user = join("Steve", false);
        // The edits only change the file; the first lookup still shows the old message until
        // reload reads it.
        edit("config.yml", "Messages.Invalid-player", "&cWho is that?");
        edit("config.yml", "Permissions.Pet", "betterpets.gui");
        assertEquals("That player couldn't be found.", run(admin, "betterpets pets Nobody"));
        assertEquals("Configuration reloaded.", run(admin, "betterpets reload"));
        assertEquals("Who is that?", run(admin, "betterpets pets Nobody"));
        // After reload the user lacks betterpets.gui and is refused.
        assertEquals("You don't have permission to do that.", run(user, "betterpets pets"));
    }

    @Test
    void tabCompletionOffersSubcommandsByRankAndPetNamesForGive() {
        Player admin = join("Alex", true), user = join("Steve", false);
        // Subcommands come in this fixed order, and users see only pets and help.
        assertEquals(Arrays.asList("pets", "give", "reload", "help"), server.tabComplete(admin, "betterpets "));
        assertEquals(Arrays.asList("pets", "help"), server.tabComplete(user, "betterpets "));
        List<String> pets = server.tabComplete(admin, "betterpets give Steve ");
        assertTrue(pets.containsAll(Arrays.asList("sun", "iron-golem", "moon")));
        // The count equals petHashMap's size and dynamite is absent, so only enabled pets are
        // offered.
        assertEquals(plugin.petHashMap.size(), pets.size());
        assertFalse(pets.contains("dynamite"));
        assertEquals(Arrays.asList("Steve"), server.tabComplete(admin, "betterpets give St"));
        // A user gets no pet names for give.
        assertFalse(server.tabComplete(user, "betterpets give Steve ").contains("sun"));
    }

    @Test
    void theGlobalPetPermissionGuardsTheGui() throws Exception {
        // Restarting after the edit makes the permission apply from load, without the reload
        // command.
        edit("config.yml", "Permissions.Pet", "betterpets.gui");
        start(true, true);
        Player steve = join("Steve", false);
        assertEquals("You don't have permission to do that.", run(steve, "betterpets pets"));
        assertEquals("You don't have permission to do that.", run(steve, "betterpets"));
        assertFalse(inGui(steve));
        // Granting the permission at runtime is enough; no restart is needed.
        steve.addPermission("betterpets.gui");
        run(steve, "betterpets");
        assertTrue(inGui(steve));
    }

    @Test
    void apiGivesAFreshItemOfEnabledPetsOnly() throws Exception {
        // Each call makes a new item with its own uuid, and a disabled pet gives null.
        ItemStack sun = BetterPetsAPI.getPet(PetType.SUN);
        assertEquals(0, new NBTItem(sun).getCompound("betterpet-pet").getInteger("betterpet-pet-type"));
        assertFalse(uuid(sun).isEmpty());
        assertNotEquals(uuid(sun), uuid(BetterPetsAPI.getPet(PetType.SUN)));
        assertNull(BetterPetsAPI.getPet(PetType.DYNAMITE));
        // Once Dynamite is enabled and the plug-in restarted, the API returns its item with type
        // 23.
        edit("pets.yml", "Pets.Dynamite.Enabled", true);
        start(true, true);
        assertEquals(23, new NBTItem(BetterPetsAPI.getPet(PetType.DYNAMITE)).getCompound("betterpet-pet").getInteger("betterpet-pet-type"));
    }
}
