// Stand-in for the uniform editor SDK's EXIF text helpers: formats raw EXIF strings for display
// ("27mm", "f/1.8", "1/100s", "ISO100"); an unusable value gives "".
package com.oplus.tbluniformeditor.common.graphic;

import java.math.BigDecimal;

public final class ExifUtil {
    private ExifUtil() {
    }

    public static int parseIntSafely(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double parseRational(String value) {
        if (value == null || value.trim().isEmpty()) {
            return Double.NaN;
        }
        String v = value.trim();
        try {
            int slash = v.indexOf('/');
            if (slash > 0) {
                double den = Double.parseDouble(v.substring(slash + 1));
                return den == 0 ? Double.NaN : Double.parseDouble(v.substring(0, slash)) / den;
            }
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A focal length as whole millimetres ("27"), "" when unusable. */
    public static String convertFocalLength(String value) {
        double f = parseRational(value);
        return Double.isNaN(f) || f <= 0 ? "" : String.valueOf(Math.round(f));
    }

    /** "27mm" from the 35mm-equivalent length, else from the real one. */
    public static String getFocalLength(String focalLength35mm, String focalLength) {
        String f = convertFocalLength(focalLength35mm);
        if (f.isEmpty() || "0".equals(f)) {
            f = convertFocalLength(focalLength);
        }
        return f.isEmpty() ? "" : f + "mm";
    }

    /** "f/1.8" (with the given prefix). */
    public static String getFNumber(String aperture, String prefix) {
        double a = parseRational(aperture);
        if (Double.isNaN(a) || a <= 0) {
            return "";
        }
        return prefix + new BigDecimal(a).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** "1/100s" below a second, "2s" above. */
    public static String getExposureTime(String exposure) {
        double t = parseRational(exposure);
        if (Double.isNaN(t) || t <= 0) {
            return "";
        }
        if (t < 1) {
            return "1/" + Math.round(1 / t) + "s";
        }
        return new BigDecimal(t).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "s";
    }

    /** "ISO100" (or "100" without the prefix). */
    public static String getIsoSpeedRating(String iso, boolean withPrefix) {
        int v = parseIntSafely(iso, 0);
        if (v <= 0) {
            return "";
        }
        return withPrefix ? "ISO" + v : String.valueOf(v);
    }
}
