/*
 * Kills players who carry the Savior pet and checks that their items stay in the inventory, that
 * levels stay only with Keep-levels, and how a WorldGuard region's betterpets-can-active-pet flag
 * decides whether Savior may act. Savior is enabled in pets.yml and the plug-in restarted before
 * each test. Regions span x and z from -10 to 10, and the tests expect joining players to stand
 * inside them unless teleported.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Savior pet on death, and the WorldGuard region flag that allows or refuses it. */
class DeathAndRegionTest extends ServerTestBase {

    @BeforeEach
    void enableSavior() throws Exception {
        edit("pets.yml", "Pets.Savior.Enabled", true);
        start(true, true);
    }

    /**
     * Five diamonds, two golden apples and level 10 make losses visible; assertKept then expects
     * one golden apple gone, the cost of Savior acting.
     */
    Player saved(String name) {
        Player player = join(name, true);
        givePet(player, "savior");
        player.getInventory().addItem(new ItemStack(Material.GOLDEN_APPLE, 2), new ItemStack(Material.DIAMOND, 5));
        player.setLevel(10);
        return player;
    }

    /**
     * Adds up the amounts of every item entity of that material in the world, so split stacks
     * still count in full.
     */
    int dropped(Material material) {
        return server.getWorld("world").getEntities().stream().filter(e -> e instanceof Item && ((Item) e).getItemStack().getType() == material)
            .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum();
    }

    void assertKept(Player player) {
        assertEquals(0, dropped(Material.DIAMOND), player.getName());
        assertEquals(5, player.getInventory().getItem(player.getInventory().first(Material.DIAMOND)).getAmount());
        assertEquals(1, player.getInventory().getItem(player.getInventory().first(Material.GOLDEN_APPLE)).getAmount());
        assertNotEquals(-1, player.getInventory().first(plugin.petMaterial));
    }

    /**
     * A refusal names the player in its message, and everything drops as usual.
     */
    void assertRefused(Player player) {
        assertEquals(player.getName() + ", you cannot use pets in this region :(", lastMessage(player));
        assertEquals(5, dropped(Material.DIAMOND));
        assertEquals(2, dropped(Material.GOLDEN_APPLE));
        assertEquals(-1, player.getInventory().first(Material.DIAMOND));
    }

    ProtectedCuboidRegion region(StateFlag.State state) {
        ProtectedCuboidRegion region = WorldGuard.getInstance().defineRegion("spawn", "world", -10, 0, -10, 10, 255, 10);
        if (state != null) {
            // The flag is looked up by name in WorldGuard's registry; the region test first checks
            // that it is registered as a StateFlag.
            region.setFlag((StateFlag) WorldGuard.getInstance().getFlagRegistry().get("betterpets-can-active-pet"), state);
        }
        return region;
    }

    @Test
    void saviorKeepsItemsAndWithKeepLevelsTheLevel() throws Exception {
        Player bare = join("Bare", true);
        bare.getInventory().addItem(new ItemStack(Material.DIAMOND, 5));
        bare.setLevel(10);
        // Without the pet, death drops the diamonds as usual.
        server.kill(bare);
        assertEquals(5, dropped(Material.DIAMOND));
        assertEquals(-1, bare.getInventory().first(Material.DIAMOND));

        start(true, true);
        Player player = saved("Steve");
        PlayerDeathEvent death = server.kill(player);
        assertKept(player);
        assertEquals(0, player.getLevel());
        // Without Keep-levels the level is lost and 70 experience drops, seven points per level
        // for level 10.
        assertEquals(70, death.getDroppedExp());

        edit("pets.yml", "Pets.Savior.Keep-levels", true);
        start(true, true);
        player = saved("Alex");
        death = server.kill(player);
        assertKept(player);
        assertEquals(10, player.getLevel());
        // With Keep-levels the level stays at 10 and no experience drops.
        assertEquals(0, death.getDroppedExp());
    }

    @Test
    void regionFlagAllowAndOutsideWorkDenyRefuses() {
        assertTrue(WorldGuard.getInstance().getFlagRegistry().get("betterpets-can-active-pet") instanceof StateFlag);
        region(StateFlag.State.DENY);
        Player outside = saved("Outside");
        // At 100, 64, 100 the player is outside the deny region, so Savior acts.
        outside.teleport(new Location(server.getWorld("world"), 100, 64, 100));
        server.kill(outside);
        assertKept(outside);

        region(StateFlag.State.ALLOW);
        Player allowed = saved("Allowed");
        server.kill(allowed);
        assertKept(allowed);

        region(StateFlag.State.DENY);
        Player denied = saved("Denied");
        server.kill(denied);
        assertRefused(denied);
    }

    @Test
    void regionWithoutTheFlagFollowsTheDefaultFlag() throws Exception {
        // The region holds only an unrelated pvp flag, so the result follows
        // Options.WorldGuard.Default-flag, which allows by default.
        region(null).setFlag(new StateFlag("pvp", false), StateFlag.State.DENY);
        Player player = saved("Steve");
        server.kill(player);
        assertKept(player);

        // With the default flag false, a region without the betterpets flag refuses.
        edit("config.yml", "Options.WorldGuard.Default-flag", false);
        start(true, true);
        region(null);
        player = saved("Alex");
        server.kill(player);
        assertRefused(player);
    }

    @Test
    void withoutWorldGuardRegionsAreNotChecked() throws Exception {
        region(StateFlag.State.DENY);
        // start(true, false) is expected to leave worldGuardSupport off, so the deny region is
        // ignored and items are kept.
        start(true, false);
        assertFalse(plugin.worldGuardSupport);
        Player player = saved("Steve");
        server.kill(player);
        assertKept(player);
    }
}
