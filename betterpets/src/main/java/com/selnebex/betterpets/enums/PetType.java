/*
 * Lists every pet kind, each with a fixed numeric id. The ids run from 0 to 25 in declaration
 * order, and the plugin keys its pet and recipe maps by them.
 */
package com.selnebex.betterpets.enums;

public enum PetType {
    SUN(0), MOON(1),

    CHICKEN(2),
    COW(3),
    MUSHROOM(4),
    CAT(5),
    BAT(6),
    RABBIT(7),
    PIG(8),
    SHEEP(9),

    WORKBENCH(10),
    ENDER_CHEST(11),
    ENCHANTING_TABLE(12),

    SILVERFISH(13),
    SLIME(14),
    SQUID(15),
    CREEPER(16),
    MAGMA_CUBE(17),

    WOLF(18),
    ZOMBIE(19),
    IRON_GOLEM(20),
    WITHER(21),

    TOTEM(22), DYNAMITE(23), INBY(24), KEEP_ITEMS(25);

    private int petId;

    PetType(int petId) {
        this.petId = petId;
    }

    public int getPetId() {
        return petId;
    }

    /**
     * Does a linear scan of all constants and returns null for an id with no match, for example 26
     * or -1.
     */
    public static PetType getById(int id) {
        for(PetType type : PetType.values()) {
            if(type.getPetId() == id) {
                return type;
            }
        }
        return null;
    }
}
