/*
 * Exercises the pets that act on a main-hand right-click. owner joins an op named after the pet,
 * gives the pet and adds food to the inventory; used does one right-click and checks that the
 * single food item was taken. Tests cover the time of day for Sun and Moon, random rewards for
 * Chicken, potion effects, effect removal for Cow, and items, menus or a primed TNT for the rest.
 */
package com.selnebex.betterpets;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.selnebex.betterpets.utils.LocalUtils;

/** Each interactive pet's effect on a main-hand right-click, paid with its favourite food. */
class InteractPetsTest extends ServerTestBase {

    private Player owner(String pet, Material food, int amount) {
        Player player = join(pet, true);
        givePet(player, pet);
        player.getInventory().addItem(new ItemStack(food, amount));
        return player;
    }

    private void use(Player player) {
        server.rightClick(player, EquipmentSlot.HAND);
    }

    private Player used(String pet, Material food) {
        Player player = owner(pet, food, 1);
        use(player);
        assertEquals(0, count(player, food), pet);
        return player;
    }

    /**
     * Writes Enabled: true for the pet in pets.yml and restarts the server so the plug-in reads
     * it; Inby and Dynamite are turned on this way before they are used.
     */
    private void enable(String pet) throws Exception {
        edit("pets.yml", "Pets." + pet + ".Enabled", true);
        start(true, true);
    }

    @Test
    void sunTurnsNightToDayAndMoonDayToNight() {
        World world = server.getWorld("world");
        Player sun = owner("sun", Material.GLOWSTONE_DUST, 1), moon = owner("moon", Material.COAL, 1);
        // 6000 is daytime and 18000 night, so each pet first meets the wrong time and refuses
        // without eating its food.
        world.setTime(6000);
        use(sun);
        assertEquals("Sun: I can only bring the sun at night!", lastMessage(sun));
        world.setTime(18000);
        use(moon);
        assertEquals("Moon: I can only bring the night during the day!", lastMessage(moon));
        assertEquals(1, count(sun, Material.GLOWSTONE_DUST));
        assertEquals(1, count(moon, Material.COAL));

        // At 18000 the Sun works and eats its dust; the Moon then refuses because the change of
        // time is still running, and 60 ticks later it is day.
        use(sun);
        assertEquals(0, count(sun, Material.GLOWSTONE_DUST));
        use(moon);
        assertEquals("Moon: The time is already changing, wait a moment!", lastMessage(moon));
        server.tick(60);
        assertTrue(LocalUtils.isDay(world.getTime()), "time " + world.getTime());

        use(moon);
        assertEquals(0, count(moon, Material.COAL));
        server.tick(60);
        assertTrue(LocalUtils.isNight(world.getTime()), "time " + world.getTime());
    }

    @Test
    void chickenGivesEggsFeathersAndSlowFallingAtRandom() throws Exception {
        // Cooldown 0 lets the chicken be used back to back; the loop stops once egg, feather and
        // Slow Falling have all turned up or after 60 tries, and each try must cost one seed.
        edit("pets.yml", "Pets.Chicken.Cooldown", 0);
        start(true, true);
        Player player = owner("chicken", Material.WHEAT_SEEDS, 64);
        int uses = 0;
        while (uses < 60 && (count(player, Material.EGG) == 0 || count(player, Material.FEATHER) == 0 || !player.hasPotionEffect(SLOW_FALLING))) {
            use(player);
            uses++;
        }
        assertEquals(64 - uses, count(player, Material.WHEAT_SEEDS));
        assertTrue(count(player, Material.EGG) > 0 && count(player, Material.FEATHER) > 0 && player.hasPotionEffect(SLOW_FALLING));
        assertTrue(player.getReceivedMessages().stream().anyMatch(m -> m.replaceAll("§.", "").equals("Chicken: You got slow falling, fly like a chicken!")));
    }

    @Test
    void effectPetsGiveTheirEffectAndCowRemovesOnlyBadOnes() throws Exception {
        enable("Inby");
        // Each row gives pet name, food, expected effect and its duration/amplifier; for example,
        // the cat gives Speed for 20 ticks at amplifier 2.
        Object[][] pets = {{"cat", Material.COD, SPEED, "20/2"}, {"bat", Material.SPIDER_EYE, NIGHT_VISION, "1200/0"},
                {"rabbit", Material.CARROT, JUMP, "300/2"}, {"pig", Material.BEETROOT, SATURATION, "600/0"},
                {"iron-golem", Material.IRON_INGOT, ABSORPTION, "600/4"}, {"inby", Material.GOLDEN_CARROT, INVISIBILITY, "600/0"}};
        for (Object[] pet : pets) {
            PotionEffect effect = used((String) pet[0], (Material) pet[1]).getPotionEffect((PotionEffectType) pet[2]);
            assertNotNull(effect, (String) pet[0]);
            assertEquals(pet[3], effect.getDuration() + "/" + effect.getAmplifier(), (String) pet[0]);
        }

        Player cow = owner("cow", Material.WHEAT, 1);
        // Poison and Blindness count as bad effects and must go, while Speed must stay.
        for (PotionEffectType type : new PotionEffectType[] {POISON, BLINDNESS, SPEED}) {
            cow.addPotionEffect(new PotionEffect(type, 600, 0), true);
        }
        use(cow);
        assertEquals(0, count(cow, Material.WHEAT));
        assertFalse(cow.hasPotionEffect(POISON) || cow.hasPotionEffect(BLINDNESS));
        assertTrue(cow.hasPotionEffect(SPEED));
    }

    @Test
    void itemPetsGiveLootOpenInventoriesOrSpawnTnt() throws Exception {
        enable("Dynamite");
        Player sheep = used("sheep", Material.WHEAT);
        assertTrue(count(sheep, Material.STRING) + count(sheep, Material.WHITE_WOOL) > 0);

        // The workbench opens a crafting view of 10 slots, a three-by-three grid plus the result.
        Inventory top = used("workbench", Material.STICK).getOpenInventory().getTopInventory();
        assertEquals("Crafting", top.getTitle());
        assertEquals(10, top.getSize());
        Player ender = used("ender-chest", Material.ENDER_PEARL);
        assertSame(ender.getEnderChest(), ender.getOpenInventory().getTopInventory());
        assertEquals("Enchant", used("enchanting-table", Material.LAPIS_LAZULI).getOpenInventory().getTopInventory().getTitle());

        used("dynamite", Material.TNT);
        // The dynamite pet must leave a primed TNT in the world with a 60-tick fuse, at height
        // 64.5.
        TNTPrimed tnt = (TNTPrimed) server.getWorld("world").getEntities().stream().filter(e -> e instanceof TNTPrimed).findFirst().orElseThrow();
        assertEquals(60, tnt.getFuseTicks());
        assertEquals(64.5, tnt.getLocation().getY());
    }
}
