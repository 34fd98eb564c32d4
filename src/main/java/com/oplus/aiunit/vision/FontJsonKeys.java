/*
 * Shared reader options listing the four font keys read from animation JSON.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

public class FontJsonKeys {
    public static final JsonReader.Options fontOptions = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");
}
