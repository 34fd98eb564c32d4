/*
 * Shared Lottie JsonReader.Options matching the layer keys nm, ind, ks and hd.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class LottieJsonKeys2 {
    public static JsonReader.Options layerKeys = JsonReader.Options.of("nm", "ind", "ks", "hd");
}
