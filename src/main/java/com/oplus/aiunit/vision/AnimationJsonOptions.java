/*
 * Holds one shared table of five JSON key names for Lottie JsonReader name lookups.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class AnimationJsonOptions {
    public static JsonReader.Options jsonOptions = JsonReader.Options.of("nm", "p", "s", "r", "hd");
}
