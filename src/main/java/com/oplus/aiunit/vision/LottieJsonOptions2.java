/*
 * Holds shape key names that a Lottie JsonReader matches by their index here.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class LottieJsonOptions2 {

    public static JsonReader.Options SHAPE_KEYS = JsonReader.Options.of("nm", "c", "o", "tr", "hd");
}
