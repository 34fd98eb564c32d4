/*
 * Reads OS and Android version values from OplusBuild and android.os.Build, and each getter
 * catches any Throwable and returns a fixed fallback. The two OS-version getters call
 * isAtLeastAndroidU first to pick their source. The fallbacks differ by getter: 0 for the
 * OS-version getters, -1 for the two SDK getters, null for the release string, and false for the
 * Android U check.
 */
package com.oplus.gallery.addon.os;

import android.os.Build;

import com.oplus.gallery.addon.utils.SLog;
import com.oplus.os.OplusBuild;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuildWrapper {
    /**
     * Has the same value, 0, that getRealmeOSVERSION and getOplusOSVERSION return on failure.
     */
    public static final int UNKNOWN = 0;
    public static final int VALBEREN_11_2 = 21;
    @NotNull
    public static final BuildWrapper INSTANCE = new BuildWrapper();

    private BuildWrapper() {
    }

    /**
     * Unlike the other getters, this is an instance method. On Android U or later it returns
     * Build.VERSION.SDK_INT, for example 34. On earlier releases it returns
     * OplusBuild.getOplusOSVERSION().
     */
    public int getRealmeOSVERSION() {
        Integer version = 0;
        try {
            version = isAtLeastAndroidU() ? Build.VERSION.SDK_INT : OplusBuild.getOplusOSVERSION();
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "getRealmeOSVERSION, e:", e);
        }
        return version;
    }

    /*
     * get oplus os version
    */
    @JvmStatic
    public static int getOplusOSVERSION() {
        Integer version = 0;
        try {
            // From Android U on, this reads OplusBuild.VERSION.SDK_VERSION, the same field that
            // getOplusSdkVersion reads. Earlier releases use OplusBuild.getOplusOSVERSION().
            version = isAtLeastAndroidU() ? OplusBuild.VERSION.SDK_VERSION : OplusBuild.getOplusOSVERSION();
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "getOplusOSVERSION, e:", e);
        }
        return version;
    }

    @JvmStatic
    @Nullable
    public static String getOplusReleaseVersion() {
        // Stays null if reading OplusBuild.VERSION.RELEASE throws.
        String version = null;
        try {
            version = OplusBuild.VERSION.RELEASE;
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "getOplusReleaseVersion, e:", e);
        }
        return version;
    }
    // 返回OS 的sdk Version
    @JvmStatic
    public static int getOplusSdkVersion() {
        // On failure this getter returns -1, unlike the 0 that the OS-version getters return.
        Integer version = -1;
        try {
            version = OplusBuild.VERSION.SDK_VERSION;
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "getOplusSdkVersion, e:", e);
        }
        return version;
    }

    // 返回OS 的SUB sdk Version
    @JvmStatic
    public static int getOplusSubSdkVersion() {
        Integer version = -1;
        try {
            version = OplusBuild.VERSION.SDK_SUB_VERSION;
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "getOplusSubSdkVersion, e:", e);
        }
        return version;
    }

    /**
     * Whether the android sdk is at least 34 (Android U); false on failure.
     */
    @JvmStatic
    public static boolean isAtLeastAndroidU() {
        Boolean isAtLeastAndroidU = false;
        try {
            // UPSIDE_DOWN_CAKE is API level 34, so for example SDK_INT 33 gives false and SDK_INT
            // 34 gives true.
            isAtLeastAndroidU = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        } catch (Throwable e) {
            SLog.e("BuildWrapper", "isAtLeastAndroidU, e:", e);
        }
        return isAtLeastAndroidU;
    }

}
