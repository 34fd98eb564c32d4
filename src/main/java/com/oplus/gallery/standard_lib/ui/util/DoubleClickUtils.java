/*
 * Flags a click that lands within the interval (300 ms by default) after the last unflagged click.
 * Flagged clicks leave the shared timestamp untouched.
 */
package com.oplus.gallery.standard_lib.ui.util;

public final class DoubleClickUtils {

    public static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(300);
    }

    public static boolean isFastDoubleClick(int intervalMills) {
        long timeInMills = System.currentTimeMillis();
        long timeD = timeInMills - lastClickTime;
        // A gap of zero or less, as after the clock steps back, counts as a new click.
        if (0 < timeD && timeD < intervalMills) {
            return true;
        }
        lastClickTime = timeInMills;
        return false;
    }
}
