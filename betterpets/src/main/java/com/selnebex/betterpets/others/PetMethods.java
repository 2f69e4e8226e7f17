/*
 * Hooks that a pet can react to for player events. isApplicable is the only abstract method and
 * filters which events concern the pet. Every handler defaults to doing nothing.
 */
package com.selnebex.betterpets.others;

import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public interface PetMethods {
    boolean isApplicable(Event event);

    default void onPlayerDamaged(EntityDamageEvent e) {
    }

    default void onPlayerDamageEntity(EntityDamageByEntityEvent e) {
    }

    default void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
    }

    default void onPlayerInteract(PlayerInteractEvent e) {
    }

    default void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
    }

    /**
     * Unlike the void hooks, the death hook returns a flag, which is false unless a pet overrides
     * it.
     */
    default boolean onPlayerDeath(PlayerDeathEvent e) {
        return false;
    }
}
