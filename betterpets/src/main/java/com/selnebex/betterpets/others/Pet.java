package com.selnebex.betterpets.others;

import com.selnebex.betterpets.enums.PetType;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * Abstract base that holds one configured pet's settings and its template item. The constructor
 * sets the fields once: it clamps the numbers and puts the display name into the messages. The
 * has* methods then report unset values from null, 0 or 1. createNbtItemPet stamps a copy of the
 * template with the pet compound, its type id and a new random UUID, and addPotionEffect applies
 * an effect unless the player already has a longer one of that type.
 */
public abstract class Pet implements PetMethods {
    private PetType petType;
    private String permission;
    private String noPermission;
    private String displayName;
    private List<String> lore;
    private boolean interactive;
    private boolean useEvents;
    private int cooldown;
    private Material favoriteFood;
    private int usesPerFood;
    private Sound petSound;
    private Sound petSuccessSound;
    private String notFoodMessage;
    private String notFoodSelfMessage;
    private String cannotRecipeMessage;
    private String cannotCraftMessage;
    private String cooldownMessage;
    private List<String> disabledWorlds;
    private String disabledWorldMessage;
    private String readyMessage;
    private String successMessage;
    /**
     * Template item. createNbtItemPet builds each new pet item from its getItem().
     */
    private NBTItem nbtPetItem;
    
    public Pet(PetType petType,String permission
            ,String noPermission,String displayName
            ,List<String> lore,boolean interactive, boolean useEvents
            ,int cooldown,Material favoriteFood,int usesPerFood
            ,Sound petSound,Sound petSuccessSound,String notFoodMessage
            ,String notFoodSelfMessage,String cannotRecipeMessage
            ,String cannotCraftMessage,String cooldownMessage
            ,List<String> disabledWorlds,String disabledWorldMessage
            ,String readyMessage,String successMessage,NBTItem nbtPetItem) {
        this.petType = petType;
        this.permission = permission;
        this.noPermission = noPermission;
        this.displayName = displayName;
        this.lore = lore;
        this.interactive = interactive;
        this.useEvents = useEvents;
        // A negative cooldown becomes 0, which hasCooldown reads as no cooldown. For example, -5
        // becomes 0.
        this.cooldown = Math.max(0, cooldown);
        this.favoriteFood = favoriteFood;
        // Uses per food is at least 1. For example, 0 or -3 becomes 1, the value hasUsesPerFood
        // treats as the default case.
        this.usesPerFood = Math.max(1, usesPerFood);
        this.petSound = petSound;
        this.petSuccessSound = petSuccessSound;
        // Each message except the success one, and displayName itself, must be non-null, or
        // String.replace throws a NullPointerException. For example, "{PET} is hungry" with
        // displayName "Wolf" becomes "Wolf is hungry".
        this.notFoodMessage = notFoodMessage.replace("{PET}", displayName);
        this.notFoodSelfMessage = notFoodSelfMessage.replace("{PET}", displayName);
        this.cannotRecipeMessage = cannotRecipeMessage.replace("{PET}", displayName);
        this.cannotCraftMessage = cannotCraftMessage.replace("{PET}", displayName);
        this.cooldownMessage = cooldownMessage.replace("{PET}", displayName);
        this.disabledWorlds = disabledWorlds;
        this.disabledWorldMessage = disabledWorldMessage.replace("{PET}", displayName);
        this.readyMessage = readyMessage.replace("{PET}", displayName);
        // The success message is the only optional one. A null stays null, and hasSuccessMessage
        // reports that.
        this.successMessage = (successMessage == null) ? null : successMessage.replace("{PET}", displayName);
        this.nbtPetItem = nbtPetItem;
    }
    
    public PetType getPetType() {
        return petType;
    }

    /**
     * Returns true only when a permission node was given; null means no node is set.
     */
    public boolean hasPermission() {
        return (permission != null);
    }

    public String getPermission() {
        return permission;
    }

    public String getNoPermission() {
        return noPermission;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public boolean isInteractive() {
        return interactive;
    }
    
    /**
     * Because of the clamp to at least 0, any positive cooldown counts as having one.
     */
    public boolean hasCooldown() {
        return cooldown!=0;
    }

    public int getCooldown() {
        return cooldown;
    }
    
    public boolean useEvents() {
        return useEvents;
    }
    
    public boolean hasFavoriteFood() {
        return (favoriteFood != null);
    }

    public Material getFavoriteFood() {
        return favoriteFood;
    }
    
    /**
     * Because of the clamp to at least 1, this is true only for values of 2 and above.
     */
    public boolean hasUsesPerFood() {
        return (usesPerFood != 1);
    }

    public int getUsesPerFood() {
        return usesPerFood;
    }
    
    public boolean hasPetSound() {
        return (petSound != null);
    }

    public Sound getPetSound() {
        return petSound;
    }
    
    public boolean hasPetSuccessSound() {
        return (petSuccessSound != null);
    }

    public Sound getPetSuccessSound() {
        return petSuccessSound;
    }
    
    public String getNotFoodMessage() {
        return notFoodMessage;
    }
    
    public String getNotFoodSelfMessage() {
        return notFoodSelfMessage;
    }
    
    public String getCannotRecipeMessage() {
        return cannotRecipeMessage;
    }
    
    public String getCannotCraftMessage() {
        return cannotCraftMessage;
    }
    
    public String getCooldownMessage() {
        return cooldownMessage;
    }
    
    public List<String> getDisabledWorlds() {
        return disabledWorlds;
    }
    
    public String getDisabledWorldMessage() {
        return disabledWorldMessage;
    }
    
    public String getReadyMessage() {
        return readyMessage;
    }
    
    public boolean hasSuccessMessage() {
        return (successMessage != null);
    }
    
    public String getSuccessMessage() {
        return successMessage;
    }

    public NBTItem getNbtPetItem() {
        return nbtPetItem;
    }
    
    /**
     * Wraps the template's item in a new NBTItem. If the item already has the PET compound, that
     * compound and its type entry are kept and only the UUID is overwritten. If not, the compound
     * is created and the petType id is written as an integer.
     */
    public NBTItem createNbtItemPet() {
        NBTItem nbtItem = new NBTItem(nbtPetItem.getItem());
        NBTCompound petCompound;
        if(nbtItem.hasKey(NbtTag.PET)) {
            petCompound = nbtItem.getCompound(NbtTag.PET);
        }else {
            petCompound = nbtItem.addCompound(NbtTag.PET);
            petCompound.setInteger(NbtTag.PET_TYPE, petType.getPetId());
        }
        // A new random UUID is written on every call, so two items made from the same template
        // never share a PET_UUID value.
        petCompound.setString(NbtTag.PET_UUID, UUID.randomUUID().toString());
        return nbtItem;
    }
    
    /**
     * Returns the plain ItemStack when the NBT wrapper is not needed.
     */
    public ItemStack createItemPet() {
        return createNbtItemPet().getItem();
    }
    
    /**
     * Refuses to shorten an effect. It returns false and changes nothing when the player's current
     * effect of the same type has more ticks left than the new one. If not, the new effect is
     * applied with force set to true and replaces the current one. For example, a current 200
     * ticks against a new 100 gives false, while a current 100 against a new 100 applies the new
     * effect.
     */
    public boolean addPotionEffect(Player player,PotionEffect potionEffect) {
        if(player.hasPotionEffect(potionEffect.getType())) {
            PotionEffect currentPotionEffect = player.getPotionEffect(potionEffect.getType());
            if(currentPotionEffect.getDuration() > potionEffect.getDuration()) return false;
        }
        player.addPotionEffect(potionEffect, true);
        return true;
    }
}
