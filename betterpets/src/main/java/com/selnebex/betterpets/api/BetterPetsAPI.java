package com.selnebex.betterpets.api;

import com.selnebex.betterpets.BetterPets;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.others.Pet;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bukkit.inventory.ItemStack;

/**
 * API of BetterPets
 */
public class BetterPetsAPI {
	/**
	 * Get a pet {@link ItemStack} by specifying the {@link PetType}.
	 * @param petType the pet type
	 * @return ItemStack or null
	 */
	@Nullable
	public static ItemStack getPet(@Nonnull PetType petType) {
		// If several pets share this type, which one is returned depends on the map's iteration
		// order.
		Optional<Pet> optionalPet = BetterPets.getInstance().petHashMap.values().stream()
				.filter(pet -> pet.getPetType() == petType).findFirst();
		// Returns null rather than throwing when no registered pet has this type.
		return optionalPet.map(Pet::createItemPet).orElse(null);
	}
}
