/*
 * A single shared Lottie name table; selectName returns each key's position, from nm at 0 through
 * d at 4.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class JsonOptionsHolder {
    public static JsonReader.Options options = JsonReader.Options.of("nm", "p", "s", "hd", "d");
}
