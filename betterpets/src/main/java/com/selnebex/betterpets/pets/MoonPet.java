/*
 * Lets a pet move the world from a daytime moment to the DAY_END tick by stepping the clock
 * forward in small increments over several server ticks. isApplicable handles PlayerInteractEvent
 * and refuses, with a message and a sound, while a time change is running or when the world is not
 * day. onPlayerInteract then sets the plugin-wide changingTime flag and starts a repeating task
 * that clears the flag on its last step. Because the flag lives on the plugin, one running change
 * blocks every MoonPet use until it finishes.
 */
package com.selnebex.betterpets.pets;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTItem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class MoonPet extends Pet {

    private BetterPets plugin;
    /**
     * Each message is read from the pets config once, colorized, and has {PET} replaced with the
     * display name, so config edits only take effect in a newly built instance.
     */
    private String onlyDuringDay,changedToNight, timeIsChanging;
    /**
     * Tick positions within the 24000-tick day. The change always aims at DAY_END, and it wraps
     * past the day boundary when the current time is already beyond DAY_START.
     */
    private final long DAY_START = 22750L,DAY_END = 12750L;

    public MoonPet(BetterPets plugin, String permission, String noPermission, String displayName, List<String> lore,
                   int cooldown, Material favoriteFood, int usesPerFood, Sound petSound, Sound petSuccessSound,
                   String notFoodMessage, String notFoodSelfMessage, String cannotRecipeMessage, String cannotCraftMessage,
                   String cooldownMessage, List<String> disabledWorlds, String disabledWorldMessage, String readyMessage,
                   String successMessage, NBTItem nbtPetItem) {
        super(PetType.MOON,permission, noPermission, displayName, lore, true, false, cooldown, favoriteFood,
                usesPerFood, petSound, petSuccessSound, notFoodMessage, notFoodSelfMessage,
                cannotRecipeMessage, cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage,
                readyMessage, successMessage, nbtPetItem);
        this.plugin = plugin;
        onlyDuringDay = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Moon.Only-at-day")).replace("{PET}", displayName);
        changedToNight = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Moon.Changed-to-night")).replace("{PET}", displayName);
        timeIsChanging = LocalUtils.colorize(plugin.getFiles().getPets().get().getString("Pets.Moon.Time-is-changing")).replace("{PET}", displayName);
    }

    @Override
    public boolean isApplicable(Event event) {
        if(event instanceof PlayerInteractEvent) {
            PlayerInteractEvent e = (PlayerInteractEvent) event;
            // This is checked before the day test, so a player who clicks during a running change
            // gets the busy message rather than the day message.
            if(plugin.changingTime) {
                e.getPlayer().sendMessage(timeIsChanging);
                e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND,1,1);
                return false;
            }
            long dayTime = e.getPlayer().getWorld().getTime();
            if(LocalUtils.isDay(dayTime)) {
                return true;
            }else{
                e.getPlayer().sendMessage(onlyDuringDay);
                e.getPlayer().playSound(e.getPlayer().getLocation(), plugin.sounds.ANVIL_LAND,1,1);
            }
        }
        // Any event other than an interact is never applicable.
        return false;
    }

    @Override
    public void onPlayerDamaged(EntityDamageEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerDamageEntity(EntityDamageByEntityEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerDamagedByEntity(EntityDamageByEntityEvent e) {
        //Nothing here
    }

    @Override
    public void onPlayerInteract(PlayerInteractEvent e) {
        //Change time
        e.getPlayer().sendMessage(changedToNight);

        // The flag is set before the task starts and cleared only on the task's final run.
        // isApplicable rejects uses while it is true.
        plugin.changingTime = true;

        long worldTime = e.getPlayer().getWorld().getTime();
        long timeToAdd;
        // Example: at 23000 the gap wraps, giving 24000-23000+12750 = 13750. At 6000 it is simply
        // 12750-6000 = 6750.
        if(worldTime > DAY_START) {
            timeToAdd = 24000-worldTime+DAY_END;
        }else{
            timeToAdd = DAY_END-worldTime;
        }
        // This is the number of task runs: 6750/500 = 13.5, which rounds up to 14.
        final int timesAdded = (int) Math.ceil(timeToAdd/500.0);
        final World world = e.getPlayer().getWorld();
        new BukkitRunnable() {
            int index = timesAdded;
            @Override
            public void run() {
                // With 14 runs, the first 13 each add 500 and the last adds 600, for 7100 ticks in
                // total, so a start at 6000 lands at 13100. Adding to getFullTime keeps the day
                // counter moving forward instead of setting a time within the current day.
                if(index <= 1) {
                    plugin.changingTime = false;//end
                    world.setFullTime(world.getFullTime()+600);
                    cancel();
                }else{
                    world.setFullTime(world.getFullTime() + 500);
                    index--;
                }
            }
        }.runTaskTimer(plugin, 0, 2);
    }

    @Override
    public void onPlayerConsumeItem(PlayerItemConsumeEvent e) {
        //Nothing here
    }
}
