// Stand-in for the uniform editor SDK's typeface helpers: the system sans-serif, at the variation
// weight given as a font-variation setting ("'wght' 700").
package com.oplus.tbluniformeditor.common.file;

import android.content.Context;
import android.graphics.Typeface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TypefaceUtil {
    private static final Pattern WEIGHT = Pattern.compile("'wght'\\s*(\\d+)");

    private TypefaceUtil() {
    }

    public static Typeface createSansRobotoFontByWeight(Context context, String variationSettings) {
        int weight = 400;
        if (variationSettings != null) {
            Matcher m = WEIGHT.matcher(variationSettings);
            if (m.find()) {
                weight = Math.max(1, Math.min(1000, Integer.parseInt(m.group(1))));
            }
        }
        return Typeface.create(Typeface.SANS_SERIF, weight, false);
    }

    /** The large display sans-serif: the system sans-serif, bold. */
    public static Typeface createSansCustomLarge() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }
}
