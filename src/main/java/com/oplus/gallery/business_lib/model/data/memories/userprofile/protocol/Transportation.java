package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * How the user travels, field 13 of UserProfile. Driving is the profile's default.
 */
public enum Transportation implements WireEnum {
    DRIVE(0);

    public static final ProtoAdapter<Transportation> ADAPTER = ProtoAdapter.newEnumAdapter(Transportation.class);

    private final int value;

    Transportation(int value) {
        this.value = value;
    }

    /**
     * Returns the constant for a wire value, or null for a value this build does not know.
     */
    public static Transportation fromValue(int value) {
        for (Transportation transportation : values()) {
            if (transportation.value == value) {
                return transportation;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
