// Stand-in for the system compat library's version checks: Android levels come from Build;
// the vendor OS versions are absent on a plain Android phone, so those checks answer false.
package com.oplus.compat.utils.util;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isL() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isN() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean isO() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isO_MR1() {
        return atLeast(Build.VERSION_CODES.O_MR1);
    }

    public static boolean isQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isR() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean isS() {
        return atLeast(Build.VERSION_CODES.S);
    }

    public static boolean isT() {
        return atLeast(Build.VERSION_CODES.TIRAMISU);
    }

    public static boolean isOsVersion11_3() {
        return false;
    }

    public static boolean isOsVersion12_0() {
        return false;
    }
}
