/*
 * Holds JsonReader key options nm, mm and hd, matched by index.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class MergePathsJsonKeys {
    public static final JsonReader.Options shapeKeys = JsonReader.Options.of("nm", "mm", "hd");
}
