/*
 * Checks the food pets that act when their owner eats. eater builds a player with pet heads on the
 * hotbar, a stack of each pet's favourite food in the main inventory and a meal in slot 0. Each
 * test then fires a consume event and reads the hunger bar, the food counts and the Hunger effect.
 * The mushroom pet cancels the event and keeps the stew, the wolf and zombie add to the meal, and
 * a meal none of them reacts to leaves everything as set up.
 */
package com.selnebex.betterpets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Eating pets acting from the hotbar: Mushroom, Wolf and Zombie, their food and what they ignore. */
class EatingPetsTest extends ServerTestBase {

    /**
     * Favourite food of each pet, keyed by the name the give command takes; eater puts two of each
     * in the inventory, so every test expects exactly one left after a pet has eaten.
     */
    static final Map<String, Material> FOOD = Map.of("mushroom", Material.RED_MUSHROOM, "wolf", Material.BONE, "zombie", Material.POTATO);

    /**
     * Heads go to hotbar slots 4 onwards and their foods to slots 20 onwards, off the hotbar, so a
     * pet must search the inventory for its food rather than find it held.
     */
    Player eater(String name, Material meal, String... pets) {
        Player player = join(name, true);
        for (int i = 0; i < pets.length; i++) {
            ItemStack head = givePet(player, pets[i]);
            // The give command fills the first free slot, the same slot first() finds; clearing it
            // before placing the head at 4 + i leaves that slot free again for the next pet.
            player.getInventory().setItem(player.getInventory().first(plugin.petMaterial), null);
            player.getInventory().setItem(4 + i, head);
            player.getInventory().setItem(20 + i, new ItemStack(FOOD.get(pets[i]), 2));
        }
        player.getInventory().setItem(0, new ItemStack(meal, 3));
        // Food level 6 and saturation 1 are the baseline every test measures against; for example,
        // the zombie case ends at 7 and 2.5.
        player.setFoodLevel(6);
        player.setSaturation(1);
        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 600, 0), true);
        return player;
    }

    /**
     * Hunger is removed with a delay: it must still be on after two ticks and gone after the
     * third.
     */
    void assertHungerRemovedOnThirdTick(Player player) {
        server.tick(2);
        assertTrue(player.hasPotionEffect(PotionEffectType.HUNGER));
        server.tick();
        assertFalse(player.hasPotionEffect(PotionEffectType.HUNGER));
    }

    @Test
    void mushroomPetRefillsTheStewFeedsAndBuffs() {
        Player player = eater("Steve", Material.MUSHROOM_STEW, "mushroom");
        // The mushroom pet cancels the consume, so all three stews stay while one of the two red
        // mushrooms is eaten; food goes from 6 to 10 and saturation from 1 to 8.2.
        assertTrue(server.consume(player).isCancelled());
        assertEquals(3, count(player, Material.MUSHROOM_STEW));
        assertEquals(1, count(player, Material.RED_MUSHROOM));
        assertEquals(10, player.getFoodLevel());
        assertEquals(8.2f, player.getSaturation(), 0.001);
        assertTrue(Arrays.asList(PotionEffectType.REGENERATION, PotionEffectType.INCREASE_DAMAGE, PotionEffectType.ABSORPTION,
            PotionEffectType.DAMAGE_RESISTANCE).stream().anyMatch(player::hasPotionEffect));
    }

    @Test
    void wolfPetFeedsMoreOnRottenFleshAndRemovesHunger() {
        Player player = eater("Steve", Material.ROTTEN_FLESH, "wolf");
        // Not cancelled, so one rotten flesh of the three is used up; the bounds accept any food
        // level from 8 to 10 and any saturation from about 3 to 4.9.
        assertFalse(server.consume(player).isCancelled());
        assertEquals(2, count(player, Material.ROTTEN_FLESH));
        assertEquals(1, count(player, Material.BONE));
        assertTrue(player.getFoodLevel() >= 8 && player.getFoodLevel() <= 10, "food " + player.getFoodLevel());
        assertTrue(player.getSaturation() >= 2.999f && player.getSaturation() <= 4.901f, "saturation " + player.getSaturation());
        assertHungerRemovedOnThirdTick(player);
    }

    @Test
    void wolfPetFeedsMoreOnRawMeat() {
        Player player = eater("Steve", Material.MUTTON, "wolf");
        server.consume(player);
        assertEquals(1, count(player, Material.BONE));
        assertTrue(player.getFoodLevel() >= 8 && player.getFoodLevel() <= 10, "food " + player.getFoodLevel());
        assertTrue(player.getSaturation() > 1);
    }

    @Test
    void zombiePetFeedsMoreOnRottenFleshAndRemovesHunger() {
        Player player = eater("Steve", Material.ROTTEN_FLESH, "zombie");
        server.consume(player);
        assertEquals(1, count(player, Material.POTATO));
        assertEquals(7, player.getFoodLevel());
        assertEquals(2.5f, player.getSaturation(), 0.001);
        assertHungerRemovedOnThirdTick(player);
    }

    @Test
    void otherMealsAreIgnoredAndMissingFoodIsReported() {
        // Bread matters to none of the three pets: food and saturation stay at the starting 6 and
        // 1, each favourite food stays at 2, no message arrives and Hunger is still on after three
        // ticks.
        Player player = eater("Steve", Material.BREAD, "mushroom", "wolf", "zombie");
        int messages = player.getReceivedMessages().size();
        PlayerItemConsumeEvent event = server.consume(player);
        assertFalse(event.isCancelled());
        assertEquals(6, player.getFoodLevel());
        assertEquals(1, player.getSaturation());
        FOOD.values().forEach(food -> assertEquals(2, count(player, food), food.name()));
        assertEquals(messages, player.getReceivedMessages().size());
        server.tick(3);
        assertTrue(player.hasPotionEffect(PotionEffectType.HUNGER));

        Player hungry = eater("Alex", Material.ROTTEN_FLESH, "zombie");
        // Slot 20 holds the zombie's potatoes; emptying it leaves the pet no food, so food stays
        // at 6 and the pet reports it.
        hungry.getInventory().setItem(20, null);
        server.consume(hungry);
        assertEquals(6, hungry.getFoodLevel());
        assertEquals("Zombie: I couldn't find food in your inventory :(", lastMessage(hungry));
    }
}
