/*
 * Extracts a latitude and longitude pair from an ISO 6709 location string and returns them as
 * floats in that order. Returns null for null input, no match, or unparsable numbers.
 */
package com.oplus.tblcreator.transcoder.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ISO6709LocationParser {
    /**
     * Matches two signed decimal numbers with no separator between them. For example
     * "+37.5090-122.2590/" gives 37.509 and -122.259.
     */
    public final Pattern pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    public float[] parse(String input) {
        if (input == null) {
            return null;
        }
        Matcher matcher = this.pattern.matcher(input);
        // find takes the first match anywhere in the string. This pattern always has two groups.
        if (matcher.find() && matcher.groupCount() == 2) {
            String latitudeStr = matcher.group(1);
            String longitudeStr = matcher.group(2);
            try {
                float latitude = Float.parseFloat(latitudeStr);
                float longitude = Float.parseFloat(longitudeStr);
                return new float[]{latitude, longitude};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
