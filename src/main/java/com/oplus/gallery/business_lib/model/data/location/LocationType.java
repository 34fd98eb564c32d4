/*
 * Integer codes for address granularity, from a full address down to street level, plus a mask
 * wide enough to hold any one code.
 */
package com.oplus.gallery.business_lib.model.data.location;

import org.jetbrains.annotations.NotNull;

public final class LocationType {
    @NotNull
    public static final LocationType INSTANCE = new LocationType();

    public static final int ENTITY_ADDRESS = 1;

    public static final int ENTITY_COUNTRY = 2;

    public static final int ENTITY_PROVINCE = 3;

    public static final int ENTITY_CITY = 4;

    public static final int ENTITY_DISTRICT = 5;

    public static final int ENTITY_STREET = 6;

    /**
     * 0x7 is binary 111, so masking keeps values 0 through 7, which covers every code from 1 to 6
     * above.
     */
    public static final int ENTITY_LOCATION_MASK = 0x7;
}
