/*
 * Crafts the Sun pet on the test server and checks the result: a new pet item with its own uuid, a
 * PetCraftEvent that a listener can cancel, and refusals with their messages when the pet
 * permission or the global craft permission is missing. The Crafts listener records each event's
 * pet type and cancels according to its flag.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import com.selnebex.betterpets.api.events.PetCraftEvent;
import com.selnebex.betterpets.enums.PetType;

import de.tr7zw.nbtapi.NBTItem;

/** Crafting pets from their recipes, with PetCraftEvent and the craft permissions. */
class CraftTest extends ServerTestBase {
    private static final Material G = Material.GLOWSTONE, F = Material.SUNFLOWER;
    /**
     * The nine ingredients of the Sun recipe in grid order, three per row.
     */
    private static final Material[] SUN = {G, G, G, F, Material.DIAMOND, F, F, Material.GOLD_BLOCK, F};

    public static class Crafts implements Listener {
        final List<PetType> seen = new ArrayList<>();
        boolean cancel;

        @EventHandler
        public void onPetCraft(PetCraftEvent event) {
            seen.add(event.getPetType());
            // The flag is applied to every event, so false also clears a cancel that another
            // listener set earlier.
            event.setCancelled(cancel);
        }
    }

    private Crafts listen() {
        Crafts crafts = new Crafts();
        // After start the permission test calls listen again and checks only that new listener.
        server.getPluginManager().registerEvents(crafts, plugin);
        return crafts;
    }

    private Player sunOwner(String name) {
        Player player = join(name, false);
        // The per-pet permission for Sun; Bob, who lacks it, is refused.
        player.addPermission("betterpets.pets.sun");
        return player;
    }

    @Test
    void craftingTheRecipeGivesAFreshPetAndFiresPetCraftEvent() {
        Crafts crafts = listen();
        Player steve = sunOwner("Steve");
        ItemStack template = server.getRecipes().stream().filter(r -> ((ShapedRecipe) r).getKey().getKey().equals("betterpets-pet-sun"))
                .findFirst().get().getResult();
        // The recipe's result template has an empty uuid, while the crafted item gets a filled
        // one.
        assertEquals("", uuid(template));
        ItemStack crafted = server.craft(steve, SUN);
        assertEquals(List.of(PetType.SUN), crafts.seen);
        assertEquals(0, new NBTItem(crafted).getCompound("betterpet-pet").getInteger("betterpet-pet-type"));
        assertFalse(uuid(crafted).isEmpty());
        // The item in slot 0 carries the same uuid, so the crafted item is the one the player
        // receives.
        assertEquals(uuid(crafted), uuid(steve.getInventory().getItem(0)));
        assertNotEquals(uuid(crafted), uuid(server.craft(steve, SUN)));
    }

    @Test
    void recipesStillCraftAfterAReload() {
        Player steve = sunOwner("Steve");
        server.dispatchCommand(server.getConsoleSender(), "betterpets reload");
        assertNotNull(server.craft(steve, SUN));
        // After reload the Sun recipe is still held under its pet id.
        assertTrue(plugin.petRecipeHashMap.containsKey(PetType.SUN.getPetId()));
    }

    @Test
    void aCancelledPetCraftEventStopsTheCraft() {
        listen().cancel = true;
        Player steve = sunOwner("Steve");
        assertNull(server.craft(steve, SUN));
        assertEquals(-1, steve.getInventory().first(plugin.petMaterial));
    }

    @Test
    void theCraftAndPetPermissionsRefuseWithTheirMessages() throws Exception {
        Crafts crafts = listen();
        Player bob = join("Bob", false);
        assertNull(server.craft(bob, SUN));
        assertEquals("You are not allowed to craft this pet :(", lastMessage(bob));
        assertEquals(-1, bob.getInventory().first(plugin.petMaterial));
        // A refused craft never fires the event, so the listener records nothing.
        assertTrue(crafts.seen.isEmpty());

        // With a global craft permission set, the pet permission alone no longer suffices.
        edit("config.yml", "Permissions.Craft", "betterpets.craft");
        start(true, true);
        crafts = listen();
        Player steve = sunOwner("Steve");
        assertNull(server.craft(steve, SUN));
        assertEquals("You don't have permission to craft pets.", lastMessage(steve));
        assertEquals(-1, steve.getInventory().first(plugin.petMaterial));
        assertTrue(crafts.seen.isEmpty());
        steve.addPermission("betterpets.craft");
        // With both permissions the craft succeeds and the event fires once.
        assertNotNull(server.craft(steve, SUN));
        assertEquals(List.of(PetType.SUN), crafts.seen);
    }
}
