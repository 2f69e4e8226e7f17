package com.selnebex.betterpets.others;

import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Event hooks each pet type implements. Pet declares none of them itself, so every concrete pet
 * class must define all six.
 */
public interface PetMethods {
    boolean isApplicable(Event event);
    void onPlayerDamaged(EntityDamageEvent event);
    void onPlayerDamageEntity(EntityDamageByEntityEvent event);
    void onPlayerDamagedByEntity(EntityDamageByEntityEvent event);
    void onPlayerInteract(PlayerInteractEvent event);
    void onPlayerConsumeItem(PlayerItemConsumeEvent event);
}
