// Stand-in for the uniform editor SDK's API level checks.
package com.oplus.tbluniformeditor.common.version;

public final class ApiLevelUtil {
    private static final int API_LEVEL_U = 34;

    private ApiLevelUtil() {
    }

    /** Whether the device's first API level is Android 14 (U) or later. */
    public static boolean isFirstApiLevelAtLeastU(int firstApiLevel) { return firstApiLevel >= API_LEVEL_U; }
}
