// Stand-in for the outside animation library's math helpers.
package com.oplus.anim.utils;

public class MiscUtils {
    private MiscUtils() {
    }

    public static float clamp(float number, float min, float max) {
        return Math.max(min, Math.min(max, number));
    }

    public static int clamp(int number, int min, int max) {
        return Math.max(min, Math.min(max, number));
    }
}
