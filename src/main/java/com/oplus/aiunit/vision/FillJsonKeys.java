/*
 * Holds the JSON key options; the reader reports a matched key by its position in this list.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

public class FillJsonKeys {
    public static final JsonReader.Options KEYS = JsonReader.Options.of("nm", "c", "o", "tr", "hd");
}
