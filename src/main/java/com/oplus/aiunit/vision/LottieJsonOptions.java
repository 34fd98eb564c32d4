package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * Key order fixes the index selectName returns: nm 0, hd 1, it 2.
 */
public class LottieJsonOptions {

    // Names of the JSON keys to select while parsing
    public static JsonReader.Options jsonOptions = JsonReader.Options.of(
            "nm",
            "hd",
            "it"
    );
}
