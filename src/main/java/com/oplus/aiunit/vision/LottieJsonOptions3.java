/*
 * Prebuilt JsonReader options, so a parser can match these five key names by index, 0 to 4.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

public class LottieJsonOptions3 {
    public static final JsonReader.Options OPTIONS = JsonReader.Options.of("nm", "p", "s", "r", "hd");
}
