package com.selnebex.betterpets.api.events;

import com.selnebex.betterpets.enums.PetType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Event being triggered when a player crafts a pet.<br>
 * This event is cancellable.
 */
public class PetCraftEvent extends PlayerEvent implements Cancellable {
	/**
	 * One list shared by every instance of this event, where Bukkit keeps its registered
	 * listeners.
	 */
	private static final HandlerList HANDLERS_LIST = new HandlerList();

	private PetType petType;
	private boolean cancelled = false;
	
	public PetCraftEvent(Player who, PetType petType) {
		super(who);
		this.petType = petType;
	}

	/**
	 * Get the type of the pet that is being crafted
	 * @return the pet type
	 */
	public PetType getPetType() {
		return petType;
	}

	/**
	 * Get if the event is being cancelled or not
	 * @return true if being cancelled, false otherwise
	 */
	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Set the cancelled state of the event.
	 * @param cancelled true to cancel, false otherwise
	 */
	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS_LIST;
	}

	/**
	 * Bukkit finds this static method by reflection when registering listeners, so it must stay
	 * and return the same list as getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS_LIST;
	}
}
