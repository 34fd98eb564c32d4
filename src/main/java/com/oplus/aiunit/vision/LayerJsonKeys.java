/*
 * Holds the JSON key options; the reader reports a matched key by its position in this list.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

public class LayerJsonKeys {
    public static JsonReader.Options KEYS = JsonReader.Options.of("nm", "ind", "ks", "hd");
}
