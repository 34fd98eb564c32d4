package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

/**
 * Json key options for the "nm", "mm" and "hd" properties.
 */
@SuppressWarnings("WeakerAccess")
public class PropertyKeys {

    /**
     * Option indexes follow this order: 0 for "nm", 1 for "mm", 2 for "hd".
     */
    public static final JsonReader.Options PROPERTY_OPTIONS = JsonReader.Options.of("nm", "mm", "hd");

}
