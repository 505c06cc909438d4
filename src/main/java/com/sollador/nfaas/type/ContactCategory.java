/*
 * Fixed set of contact categories, each pairing a display name with a numeric id from 1 to 8.
 */
package com.sollador.nfaas.type;

public enum ContactCategory {
    FAMILY ("Family/Friends", 1),
    HOME_INSURANCE ("Home/Renters Insurance", 2),
    CAR_INSURANCE ("Car Insurance", 3),
    HOUSING ("Housing/Office", 4),
    DOCTOR ("Doctor", 5),
    DENTIST ("Dentist", 6),
    VET ("Vet", 7),
    OTHER ("Other", 8);

    private int id;
    private String name;

    ContactCategory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Finds the category by a linear scan of ids; an unknown id such as 9 throws
     * IllegalArgumentException.
     */
    public static ContactCategory forID(int id) {
        for (ContactCategory e : values()) {
            if (e.getID() == id) {
                return e;
            }
        }
        throw new IllegalArgumentException("Invalid contact category ID:" + id);
    }
}
