/*
 * Holds the font field names preselected as JsonReader options for key matching.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class LottieFontJsonKeys {
    public static final JsonReader.Options OPTIONS = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");
}
