/*
 * Fires damage events at players who hold a pet head in the hotbar and food in their inventory,
 * and checks which damage the pets cancel. Each pet handles only its own causes, eats one food per
 * use and then goes on cooldown; it does nothing when the head is outside the hotbar or no food is
 * found. The totem pet turns a lethal hit into 1 health unless a real totem is in the off hand,
 * and the victim's pets leave hits from another player alone.
 */
package com.selnebex.betterpets;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.SimpleEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Damage pets acting from the hotbar: their causes, food, cooldown, the totem and player-versus-player hits. */
class DamagePetsTest extends ServerTestBase {

    /**
     * The head moves from slot 0 to hotbar slot 4, and two of the food go to storage slot 20; a
     * null food leaves that slot empty.
     */
    Player armed(String name, String pet, Material food) {
        Player player = join(name, true);
        ItemStack head = givePet(player, pet);
        player.getInventory().setItem(0, null);
        player.getInventory().setItem(4, head);
        player.getInventory().setItem(20, food == null ? null : new ItemStack(food, 2));
        return player;
    }

    @Test
    void eachPetCancelsOnlyItsOwnCauseAndEatsOneFood() {
        // Each row gives pet, food, cause and optionally the damager's entity type; creeper
        // appears three times, the last with a creeper as the damager.
        Object[][] cases = {{"silverfish", Material.COBBLESTONE, SUFFOCATION}, {"slime", Material.SLIME_BALL, FALL},
            {"squid", Material.INK_SAC, DROWNING}, {"creeper", Material.GUNPOWDER, ENTITY_EXPLOSION},
            {"magma-cube", Material.MAGMA_CREAM, FIRE}, {"creeper", Material.GUNPOWDER, BLOCK_EXPLOSION},
            {"magma-cube", Material.MAGMA_CREAM, FIRE_TICK}, {"wither", Material.SOUL_SAND, WITHER},
            {"creeper", Material.GUNPOWDER, ENTITY_EXPLOSION, EntityType.CREEPER}};
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            Material food = (Material) c[1];
            DamageCause cause = (DamageCause) c[2];
            // A new player for each row keeps one row's cooldown from affecting the next.
            Player player = armed("P" + i, (String) c[0], food);
            String row = c[0] + " " + cause;
            // The next row's cause, wrapping to row 0 after the last, must pass through: 4 damage
            // takes health from 20 to 16 and no food is eaten. The row order keeps that cause
            // outside the current pet's own, for example FIRE for the creeper in row 3.
            EntityDamageEvent other = server.damage(player, (DamageCause) cases[(i + 1) % cases.length][2], 4, null);
            assertFalse(other.isCancelled(), row);
            assertEquals(16, player.getHealth(), row);
            assertEquals(2, count(player, food), row);
            // No air and a wither effect set up what the pets restore: the assertions below expect
            // air 280 after drowning only, the wither effect removed only by the wither cause, and
            // fire resistance only for fire causes.
            player.setRemainingAir(0);
            player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 0), true);
            EntityDamageEvent event = server.damage(player, cause, 4, c.length > 3 ? new SimpleEntity((EntityType) c[3], player.getLocation()) : null);
            assertTrue(event.isCancelled(), row);
            // Health stays at 16 because the cancelled hit does no damage, and one of the two food
            // items is eaten.
            assertEquals(16, player.getHealth(), row);
            assertEquals(1, count(player, food), row);
            assertEquals(cause == DROWNING ? 280 : 0, player.getRemainingAir(), row);
            assertEquals(cause != WITHER, player.hasPotionEffect(PotionEffectType.WITHER), row);
            assertEquals(cause == FIRE || cause == FIRE_TICK, player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE), row);
        }
    }

    @Test
    void totemSavesFromLethalDamageUnlessARealTotemIsInTheOffHand() {
        Player saved = armed("Saved", "totem", Material.EMERALD);
        saved.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0), true);
        // A hit that does not kill is left alone and costs no emerald.
        assertFalse(server.damage(saved, FALL, 4, null).isCancelled());
        assertEquals(2, count(saved, Material.EMERALD));
        // 30 damage on 20 health would kill; the totem cancels it, leaves 1 health, eats one
        // emerald, adds regeneration, fire resistance and absorption, and clears poison.
        assertTrue(server.damage(saved, FALL, 30, null).isCancelled());
        assertEquals(1, saved.getHealth());
        assertEquals(1, count(saved, Material.EMERALD));
        for (PotionEffectType type : new PotionEffectType[] {PotionEffectType.REGENERATION, PotionEffectType.FIRE_RESISTANCE, PotionEffectType.ABSORPTION}) {
            assertTrue(saved.hasPotionEffect(type), type.name());
        }
        assertFalse(saved.hasPotionEffect(PotionEffectType.POISON));

        Player hit = armed("Hit", "totem", Material.EMERALD);
        // A lethal hit from a mob is saved the same way.
        assertTrue(server.damage(hit, ENTITY_ATTACK, 30, new SimpleEntity(EntityType.ZOMBIE, hit.getLocation())).isCancelled());
        assertEquals(1, hit.getHealth());

        Player holder = armed("Holder", "totem", Material.EMERALD);
        holder.getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        // With a real totem in the off hand the pet does not act; the player dies and both
        // emeralds drop.
        assertFalse(server.damage(holder, FALL, 30, null).isCancelled());
        assertTrue(log().contains("Holder died"));
        assertEquals(2, server.getWorld("world").getEntities().stream()
            .filter(e -> e instanceof Item && ((Item) e).getItemStack().getType() == Material.EMERALD)
            .mapToInt(e -> ((Item) e).getItemStack().getAmount()).sum());
    }

    @Test
    void cooldownMissingFoodAndPetsOutsideTheHotbarLetDamageThrough() {
        Player player = armed("Steve", "slime", Material.SLIME_BALL);
        assertTrue(server.damage(player, FALL, 4, null).isCancelled());
        // The second hit falls within the cooldown started by the first, so it passes and eats
        // nothing; the 16 health comes from this hit.
        assertFalse(server.damage(player, FALL, 4, null).isCancelled());
        assertEquals(16, player.getHealth());
        assertEquals(1, count(player, Material.SLIME_BALL));
        assertTrue(lastMessage(player).matches("Slime: I'm bouncing around\\. Wait .+!"), lastMessage(player));

        Player hungry = armed("Alex", "slime", null);
        assertFalse(server.damage(hungry, FALL, 4, null).isCancelled());
        assertEquals("Slime: I couldn't find food in your inventory :(", lastMessage(hungry));

        Player stored = armed("Notch", "slime", Material.SLIME_BALL);
        // Slot 9 is the first storage slot, outside hotbar slots 0 to 8, so the pet ignores the
        // hit and eats nothing.
        stored.getInventory().setItem(9, stored.getInventory().getItem(4));
        stored.getInventory().setItem(4, null);
        assertFalse(server.damage(stored, FALL, 4, null).isCancelled());
        assertEquals(2, count(stored, Material.SLIME_BALL));
    }

    @Test
    void aPlayersHitIsLeftToTheAttackersPetsNotTheVictims() {
        Player attacker = join("Attacker", true);
        Player victim = armed("Victim", "creeper", Material.GUNPOWDER);
        // With a player as damager the victim's creeper lets even its own cause through.
        assertFalse(server.damage(victim, ENTITY_EXPLOSION, 4, attacker).isCancelled());
        assertEquals(16, victim.getHealth());
        assertEquals(2, count(victim, Material.GUNPOWDER));
    }
}
