/*
 * Walks the bat pet through each check a use passes, reading the last chat message, the spider
 * eyes left and the pet's NBT compound in slot 0. A refused use must take no food, give no Night
 * Vision and leave no last-use time, and unused asserts all three. Some rules are switched by
 * editing config.yml or pets.yml and restarting. The last test hooks the plug-in's PetUseEvent to
 * cancel it.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.selnebex.betterpets.api.events.PetUseEvent;
import com.selnebex.betterpets.enums.PetType;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

/** The rules a pet use goes through: cooldown, sneaking, food, uses per food, item checks, worlds, permissions, the use event. */
class UseRulesTest extends ServerTestBase {
    private static final String USED = "Bat: Now you can see in the dark!", NO_FOOD = "Bat: I couldn't find food in your inventory :(";

    /**
     * givePet puts the bat in slot 0 and addItem puts the spider eyes in slot 1, the layout that
     * pet, food and the slot clears below depend on.
     */
    private Player owner(boolean op, int food) {
        Player player = join("Steve", op);
        givePet(player, "bat");
        player.getInventory().addItem(new ItemStack(Material.SPIDER_EYE, food));
        return player;
    }

    private String use(Player player) {
        server.rightClick(player, EquipmentSlot.HAND);
        return lastMessage(player);
    }

    /**
     * Amount in the first spider-eye stack only, or 0 when there is none.
     */
    private int food(Player player) {
        int slot = player.getInventory().first(Material.SPIDER_EYE);
        return slot < 0 ? 0 : player.getInventory().getItem(slot).getAmount();
    }

    private NBTCompound pet(Player player) {
        return new NBTItem(player.getInventory().getItem(0)).getCompound("betterpet-pet");
    }

    private void unused(Player player, int food) {
        assertEquals(food, food(player));
        assertFalse(player.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        assertFalse(pet(player).hasKey("betterpet-pet-last-use"));
    }

    /**
     * Moves the stored last-use time back by the given milliseconds, so the cooldown seems to have
     * run that long, and writes the edited stack back into slot 0.
     */
    private void age(Player player, long millis) {
        NBTItem item = new NBTItem(player.getInventory().getItem(0));
        NBTCompound pet = item.getCompound("betterpet-pet");
        pet.setLong("betterpet-pet-last-use", pet.getLong("betterpet-pet-last-use") - millis);
        player.getInventory().setItem(0, item.getItem());
    }

    /**
     * Each entry reads eyes left/uses left/max uses after one use; for example, 0/2/3 follows the
     * first of three uses bought by one eye.
     */
    private String uses(Player player, int times) {
        String trace = "";
        for (int i = 0; i < times; i++) {
            use(player);
            trace += food(player) + "/" + pet(player).getInteger("betterpet-pet-uses") + "/" + pet(player).getInteger("betterpet-pet-max-uses") + " ";
        }
        return trace;
    }

    @Test
    void cooldownRefusesUntilItHasRunOut() {
        Player player = owner(true, 2);
        assertEquals(USED, use(player));
        // The bat's cooldown is 30 seconds: moving the last use back by 20 s leaves 10 s, and
        // another 10 s ends it.
        assertEquals("Bat: I'm sleeping upside down. Wait 30s!", use(player));
        age(player, 20_000);
        assertEquals("Bat: I'm sleeping upside down. Wait 10s!", use(player));
        assertEquals(1, food(player));
        age(player, 10_000);
        // Sneaking with a ready pet only reports that it is ready and takes no food.
        player.setSneaking(true);
        assertEquals("Bat: I'm ready to light your way!", use(player));
        assertEquals(1, food(player));
        player.setSneaking(false);
        assertEquals(USED, use(player));
        assertEquals(0, food(player));
    }

    @Test
    void sneakingOrMissingFoodLeavesThePetUnused() {
        Player player = owner(true, 1);
        player.setSneaking(true);
        assertEquals("Bat: I'm ready to light your way!", use(player));
        unused(player, 1);
        player.setSneaking(false);
        // Slot 1 holds the only spider eye; without it the use fails and nothing changes.
        player.getInventory().setItem(1, null);
        assertEquals(NO_FOOD, use(player));
        unused(player, 0);
    }

    @Test
    void oneFoodBuysUsesPerFoodUses() throws Exception {
        edit("pets.yml", "Pets.Bat.Uses-per-food", 3);
        edit("pets.yml", "Pets.Bat.Cooldown", 0);
        start(true, true);
        Player player = owner(true, 1);
        // One eye buys three uses: it is gone after the first use, the counter runs 2, 1, 0, and
        // the fourth use finds no food. After two more eyes are added, the counter runs 2 and 1,
        // then the second eye is eaten and the counter reads 3.
        assertEquals("0/2/3 0/1/3 0/0/3 0/0/3 ", uses(player, 4));
        assertEquals(NO_FOOD, lastMessage(player));
        player.getInventory().addItem(new ItemStack(Material.SPIDER_EYE, 2));
        assertEquals("1/2/3 1/1/3 0/3/3 ", uses(player, 3));
        assertEquals(USED, lastMessage(player));
    }

    @Test
    void refusesStackedOffHandCorruptedAndTooManyPets() {
        Player player = owner(true, 1);
        ItemStack pet = player.getInventory().getItem(0);
        // A stack of two pets in one slot is refused.
        pet.setAmount(2);
        assertEquals("Pets cannot be stacked. Hold a single pet in each slot.", use(player));
        pet.setAmount(1);
        player.getInventory().setItem(0, null);
        player.getInventory().setItemInOffHand(pet);
        // A right-click from the off hand is cancelled, with its own message.
        assertTrue(server.rightClick(player, EquipmentSlot.OFF_HAND).isCancelled());
        assertEquals("Pets can only be used from your main hand.", lastMessage(player));
        player.getInventory().setItemInOffHand(null);

        // An item of the pet material whose compound holds only a type id is rejected as
        // corrupted.
        NBTItem corrupted = new NBTItem(new ItemStack(plugin.petMaterial));
        corrupted.addCompound("betterpet-pet").setInteger("betterpet-pet-type", PetType.BAT.getPetId());
        player.getInventory().setItem(0, corrupted.getItem());
        assertEquals("This pet is corrupted or illegal.", use(player));

        player.getInventory().setItem(0, pet);
        // Three cats fill slots 2 to 4, making four pets in the hotbar against a limit of three;
        // the use is refused and nothing is spent.
        for (int i = 0; i < 3; i++) {
            givePet(player, "cat");
        }
        assertEquals("You can only have 3 pets in your hotbar.", use(player));
        unused(player, 1);
        // A plain pet-material item with no compound replaces the cat in slot 4 and is not
        // counted, so the bat works again.
        player.getInventory().setItem(4, new ItemStack(plugin.petMaterial));
        assertEquals(USED, use(player));
    }

    @Test
    void refusesDisabledWorldsAndDisabledPets() throws Exception {
        Player player = owner(true, 2);
        // The test expects the bat to refuse in world_no_pets and keep its food; back in world it
        // works.
        player.teleport(new Location(server.getWorld("world_no_pets"), 0, 64, 0));
        assertEquals("Bat: Nope! I'm not helping in this dimension. Try later :(", use(player));
        unused(player, 2);
        player.teleport(new Location(server.getWorld("world"), 0, 64, 0));
        assertEquals(USED, use(player));

        // The used bat is carried across the restart and put back in slot 0, so the disabled check
        // meets an existing pet; the new spider eye is not eaten.
        ItemStack pet = player.getInventory().getItem(0);
        edit("pets.yml", "Pets.Bat.Enabled", false);
        start(true, true);
        player = join("Steve", true);
        player.getInventory().setItem(0, pet);
        player.getInventory().addItem(new ItemStack(Material.SPIDER_EYE));
        assertEquals("This pet is disabled.", use(player));
        assertEquals(1, food(player));
    }

    @Test
    void usersNeedThePetPermissionAndTheConfiguredUsePermission() throws Exception {
        Player player = owner(false, 1);
        // A non-op needs betterpets.pets.bat to use the bat.
        assertEquals("You don't have permission to use this pet :(", use(player));
        unused(player, 1);
        player.addPermission("betterpets.pets.bat");
        assertEquals(USED, use(player));

        // Setting Permissions.Use adds a general permission on top of the per-pet one.
        edit("config.yml", "Permissions.Use", "betterpets.use");
        start(true, true);
        player = owner(false, 1);
        player.addPermission("betterpets.pets.bat");
        assertEquals("You don't have permission to use pets.", use(player));
        unused(player, 1);
        player.addPermission("betterpets.use");
        assertEquals(USED, use(player));
    }

    @Test
    void cancellingPetUseEventStopsTheUse() throws Exception {
        // Runs once with one and once with three uses per food; the listener must be registered
        // again after each restart, because start creates a new server.
        for (int usesPerFood : new int[] {1, 3}) {
            edit("pets.yml", "Pets.Bat.Uses-per-food", usesPerFood);
            start(true, true);
            List<PetType> seen = new ArrayList<>();
            server.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onUse(PetUseEvent event) {
                    seen.add(event.getPetType());
                    event.setCancelled(true);
                }
            }, plugin);
            Player player = owner(true, 1);
            assertNotEquals(USED, use(player));
            assertEquals(List.of(PetType.BAT), seen);
            unused(player, 1);
            // A cancelled use must not start a uses counter either.
            assertFalse(pet(player).hasKey("betterpet-pet-uses"));
        }
    }
}
