/*
 * Marks inventories the plugin opens so that event code can recognise them. The no-argument form
 * sets type 0; the pet form sets type 1 and carries a pet type and its item.
 */
package com.selnebex.betterpets.others;

import com.selnebex.betterpets.enums.PetType;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class PetInventoryHolder implements InventoryHolder{
    /**
     * 0 comes from the no-argument constructor, which leaves petType and nbtItem null. 1 comes
     * from the pet constructor.
     */
    private int type;
    private PetType petType;
    private NBTItem nbtItem;
    
    public PetInventoryHolder() {
        type = 0;
    }
    
    public PetInventoryHolder(PetType petType,NBTItem nbtItem) {
        type = 1;
        this.petType = petType;
        this.nbtItem = nbtItem;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }

    public int getType() {
        return type;
    }

    public PetType getPetType() {
        return petType;
    }

    public NBTItem getNbtItem() {
        return nbtItem;
    }
}
