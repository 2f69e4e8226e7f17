/*
 * Drives the plug-in's inventory menus through the pets command and click events, reading titles,
 * item names and NBT tags of the open top inventory. openGui finds a pet's slot in an op's menu,
 * where no pet is locked, then opens the same menu for the tested player. A click on a pet opens
 * its recipe only on the following tick, so tests tick the server before reading it. Several tests
 * edit config.yml or pets.yml and restart the server, after which players must join again and get
 * their permissions back.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

/** The pets GUI, the recipe GUIs and their clicks. */
class GuiTest extends ServerTestBase {

    private static Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    private static String name(ItemStack item) {
        // Strips each section sign together with the colour code after it, so names compare as
        // plain text.
        return item.getItemMeta().getDisplayName().replaceAll("§.", "");
    }

    private boolean click(Player player, int slot) {
        // Earlier messages are dropped so that lastMessage afterwards reports only what this click
        // sent.
        player.getReceivedMessages().clear();
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** Opens the pets GUI and returns the slot of the pet, found in an op's GUI. */
    private int openGui(Player player, String pet) {
        // An op sees every pet unlocked, so the pet's name can be searched for slot by slot in the
        // op's menu and the slot reused for the tested player.
        Player op = join("Op", true);
        server.dispatchCommand(op, "betterpets pets");
        int slot = 0;
        while (!name(top(op).getItem(slot)).equals(pet)) {
            slot++;
        }
        op.closeInventory();
        server.dispatchCommand(player, "betterpets pets");
        return slot;
    }

    private void openSunRecipe(Player player) {
        // The click only schedules the recipe menu; one tick later it is the open inventory.
        click(player, openGui(player, "Sun"));
        server.tick();
    }

    @Test
    void lockedPetsShowTheLockedHeadAndRefuseTheirRecipe() throws Exception {
        Player steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        int sun = openGui(steve, "Sun"), moon = openGui(steve, "Moon");
        assertEquals("Sun", name(top(steve).getItem(sun)));
        assertEquals("Locked pet", name(top(steve).getItem(moon)));
        int locked = 0;
        // Slots 0 to 22 hold the 23 pets; with only the Sun permission, the other 22 show the
        // locked head.
        for (int slot = 0; slot < 23; slot++) {
            locked += name(top(steve).getItem(slot)).equals("Locked pet") ? 1 : 0;
        }
        assertEquals(22, locked);
        // The click is cancelled and refused, and after a tick the pets menu is still the open
        // one.
        assertTrue(click(steve, moon));
        assertEquals("You are not allowed to view this pet recipe :(", lastMessage(steve));
        server.tick();
        assertEquals("§8§lPets available", top(steve).getTitle());

        // Setting Permissions.Recipe makes viewing any recipe need that permission on top of the
        // per-pet one; the restart makes the plug-in read the edited file.
        edit("config.yml", "Permissions.Recipe", "betterpets.recipes");
        start(true, true);
        steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        click(steve, openGui(steve, "Sun"));
        assertEquals("You don't have permission to view pet recipes.", lastMessage(steve));
        server.tick();
        assertEquals("§8§lPets available", top(steve).getTitle());
        steve.addPermission("betterpets.recipes");
        openSunRecipe(steve);
        assertEquals("§8Sun pet recipe", top(steve).getTitle());
    }

    @Test
    void clickingAPetOpensItsRecipeOnTheNextTick() throws Exception {
        Player steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        assertTrue(click(steve, openGui(steve, "Sun")));
        assertEquals("§8§lPets available", top(steve).getTitle());
        server.tick();
        Inventory recipe = top(steve);
        assertEquals("§8Sun pet recipe", recipe.getTitle());
        // The recipe rows fill slots 10 to 12, 19 to 21 and 28 to 30, the result sits in slot 24
        // and the favourite food in slot 33, with the black pane elsewhere.
        Material[] grid = {Material.GLOWSTONE, Material.GLOWSTONE, Material.GLOWSTONE, Material.SUNFLOWER, Material.DIAMOND,
            Material.SUNFLOWER, Material.SUNFLOWER, Material.GOLD_BLOCK, Material.SUNFLOWER};
        int[] slots = {10, 11, 12, 19, 20, 21, 28, 29, 30};
        for (int i = 0; i < 9; i++) {
            assertEquals(grid[i], recipe.getItem(slots[i]).getType());
        }
        NBTCompound pet = new NBTItem(recipe.getItem(24)).getCompound("betterpet-pet");
        // The template carries the Sun's type id, 0, under the plug-in's NBT compound.
        assertEquals(0, pet.getInteger("betterpet-pet-type"));
        assertEquals("Sun", name(recipe.getItem(24)));
        assertEquals(Material.GLOWSTONE_DUST, recipe.getItem(33).getType());
        assertEquals("Favorite food", name(recipe.getItem(33)));
        assertEquals("§7every time it is used.", recipe.getItem(33).getItemMeta().getLore().get(1));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, recipe.getItem(0).getType());

        // A two-by-two shape fills only the top-left corner of the grid (slots 10, 11, 19 and 20),
        // so slots 12 and 28 fall back to the pane.
        edit("pets.yml", "Pets.Sun.Recipe.Shape", Arrays.asList("SF", "DG"));
        start(true, true);
        assertTrue(plugin.isEnabled());
        steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        openSunRecipe(steve);
        assertEquals(Material.SUNFLOWER, top(steve).getItem(11).getType());
        assertEquals(Material.GOLD_BLOCK, top(steve).getItem(20).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(steve).getItem(12).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, top(steve).getItem(28).getType());
    }

    @Test
    void aPetWithoutARecipeIsGivenToAdminsOnly() throws Exception {
        // With the Sun's recipe disabled, a player clicking the pet gets a message and no item,
        // while an op is handed the pet in slot 0.
        edit("pets.yml", "Pets.Sun.Recipe.Enabled", false);
        start(true, true);
        Player steve = join("Steve", false), alex = join("Alex", true);
        steve.addPermission("betterpets.pets.sun");
        assertTrue(click(steve, openGui(steve, "Sun")));
        assertEquals("This pet has no recipe.", lastMessage(steve));
        assertEquals(-1, steve.getInventory().first(plugin.petMaterial));
        click(alex, openGui(alex, "Sun"));
        assertEquals("Sun", name(alex.getInventory().getItem(0)));
    }

    @Test
    void recipeSlotsGiveThePetToAdminsOnlyAndTellTheFavouriteFood() throws Exception {
        Player steve = join("Steve", false), alex = join("Alex", true);
        steve.addPermission("betterpets.pets.sun");
        openSunRecipe(steve);
        // Slot 24 is the result and gives the non-op nothing; slot 33 answers with the favourite
        // food; a grid slot such as 10 is cancelled without a message.
        assertTrue(click(steve, 24));
        assertEquals(-1, steve.getInventory().first(plugin.petMaterial));
        assertTrue(click(steve, 33));
        assertEquals("Sun: My favorite food is Glowstone_dust. I eat one on every use!", lastMessage(steve));
        assertTrue(click(steve, 10));
        assertTrue(steve.getReceivedMessages().isEmpty());
        openSunRecipe(alex);
        click(alex, 24);
        ItemStack given = alex.getInventory().getItem(0);
        assertEquals("Sun", name(given));
        // A pet that has been given carries a non-empty pet id, unlike the template shown in the
        // menu.
        assertFalse(new NBTItem(given).getCompound("betterpet-pet").getString("betterpet-pet-uuid").isEmpty());

        // With three uses per food, the lore line and the message switch from each use to the
        // count.
        edit("pets.yml", "Pets.Sun.Uses-per-food", 3);
        start(true, true);
        steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        openSunRecipe(steve);
        assertEquals("§7every §f3 §7uses.", top(steve).getItem(33).getItemMeta().getLore().get(1));
        click(steve, 33);
        assertEquals("Sun: My favorite food is Glowstone_dust. One lasts me 3 uses!", lastMessage(steve));
    }

    @Test
    void closingARecipeReopensThePetsGuiNextTickUnlessAutoOpenIsDenied() throws Exception {
        Player steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        openSunRecipe(steve);
        // After a recipe closes, only the player's own crafting view is open until the next tick,
        // when the pets menu comes back; closing the pets menu itself reopens nothing.
        steve.closeInventory();
        assertEquals("Crafting", top(steve).getTitle());
        server.tick();
        assertEquals("§8§lPets available", top(steve).getTitle());
        steve.closeInventory();
        server.tick();
        assertEquals("Crafting", top(steve).getTitle());

        // Once Permissions.Auto-open is set, the menu returns after a recipe only for players who
        // hold that permission.
        edit("config.yml", "Permissions.Auto-open", "betterpets.autoopen");
        start(true, true);
        steve = join("Steve", false);
        steve.addPermission("betterpets.pets.sun");
        openSunRecipe(steve);
        steve.closeInventory();
        server.tick();
        assertEquals("Crafting", top(steve).getTitle());
        steve.addPermission("betterpets.autoopen");
        openSunRecipe(steve);
        steve.closeInventory();
        server.tick();
        assertEquals("§8§lPets available", top(steve).getTitle());
    }
}
