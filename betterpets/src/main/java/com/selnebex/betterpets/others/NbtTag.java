/*
 * String keys for pet item NBT data; PET names the compound under which Pet.createNbtItemPet
 * writes the PET_TYPE and PET_UUID entries.
 */
package com.selnebex.betterpets.others;

public class NbtTag {
    public static final String PET = "betterpet-pet";
    public static final String PET_TYPE = "betterpet-pet-type";
    public static final String PET_UUID = "betterpet-pet-uuid";
    public static final String PET_LAST_USE = "betterpet-pet-last-use";
    public static final String PET_MAX_USES = "betterpet-pet-max-uses";
    public static final String PET_USES = "betterpet-pet-uses";
}
