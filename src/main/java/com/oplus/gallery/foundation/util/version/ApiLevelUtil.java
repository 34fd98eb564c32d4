/*
 * Answers Android version questions about the device. Exact-release checks use ==, at-least checks
 * use >= and at-most checks use <=. The first-API-level checks read GProperty.FIRST_API_LEVEL
 * instead of the running SDK level. The @ChecksSdkIntAtLeast annotations let lint treat a true
 * result as a guard before newer APIs.
 */
package com.oplus.gallery.foundation.util.version;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

import com.oplus.gallery.foundation.util.debug.GProperty;

public final class ApiLevelUtil {
    /**
     * Returns a fixed value without reading SDK_INT; isAtLeastAndroidQ, isAtLeastAndroidR and
     * isAtMostAndroidQ do the same.
     */
    public static boolean isAndroidQ() {
        return false;
    }

    public static boolean isAndroidR() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.R;
    }

    public static boolean isAndroidS() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.S;
    }

    public static boolean isAndroidU() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * There is no V constant here, so any level above UPSIDE_DOWN_CAKE (34), such as 35, counts.
     */
    public static boolean isApiLevelAtLeastV() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    public static boolean isAtLeastAndroidQ() {
        return true;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    public static boolean isAtLeastAndroidR() {
        return true;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    public static boolean isAtLeastAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    public static boolean isAtLeastAndroidT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static boolean isAtLeastAndroidU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAtMostAndroidQ() {
        return false;
    }

    public static boolean isAtMostAndroidR() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
    }

    public static boolean isAtMostAndroidS() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.S;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    public static boolean isFirstApiLevelAtLeastT() {
        return GProperty.FIRST_API_LEVEL >= Build.VERSION_CODES.TIRAMISU;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static boolean isFirstApiLevelAtLeastU() {
        return isFirstApiLevelAtLeastU(GProperty.FIRST_API_LEVEL);
    }

    /**
     * Takes the level as a parameter so any value can be tested: 33 gives false and 34 gives true.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static boolean isFirstApiLevelAtLeastU(final int apiLevel) {
        return apiLevel >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static boolean isFirstApiLevelAtLeastV() {
        // Uses the same strictly-greater rule as isApiLevelAtLeastV, applied to the first API
        // level.
        return GProperty.FIRST_API_LEVEL > Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
