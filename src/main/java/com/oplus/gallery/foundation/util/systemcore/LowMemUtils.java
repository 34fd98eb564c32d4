/*
 * Caches the device's total RAM and a set of threshold flags. These are computed once, on the
 * first call to any getter. Every getter is synchronized on the class and runs initMemConfig only
 * while memConfigPending is true, then clears it. Before that first call the public fields hold
 * their initial values.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.app.ActivityManager;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;

public class LowMemUtils {
    public static boolean memConfigPending = true;

    /**
     * Starts at 4294967296 bytes (4 GiB) until initMemConfig replaces it with the real total.
     */
    public static long totalMemBytes = 4294967296L;

    public static boolean ramLessThan4G = false;

    public static boolean lowMem = false;

    public static boolean allowBackupCache = false;

    public static boolean ramLessThan6G = false;

    /**
     * The thresholds are ≤4 GiB for ramLessThan4G, ≤2 GiB for lowMem, >1 GiB for allowBackupCache
     * and <6 GiB for ramLessThan6G. On a 3 GiB device this gives true, false, true, true. The
     * method is not synchronized and leaves memConfigPending untouched, so calling it directly
     * just recomputes the values.
     */
    public static void initMemConfig() {
        ActivityManager.MemoryInfo info = ActivityManagerUtils.getMemoryInfo();
        totalMemBytes = info.totalMem;
        ramLessThan4G =  totalMemBytes <= 4294967296L;
        lowMem = totalMemBytes <= 2147483648L;
        allowBackupCache = totalMemBytes > 1073741824L;
        ramLessThan6G = totalMemBytes < 6442450944L;
        LogStringHelper.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("initMemConfig, totalMem: ").append(info.totalMem).append(", sIsLowMem: ").append(lowMem).append(", sIsAllowBackupCache: "), allowBackupCache, "LowMenUtils");
    }

    public static synchronized long getTotalMemSize() {
        if (memConfigPending) {
            initMemConfig();
            memConfigPending = false;
        }
        return totalMemBytes;
    }

    public static synchronized boolean isRamLessThan4G() {
        if (memConfigPending) {
            initMemConfig();
            memConfigPending = false;
        }
        return ramLessThan4G;
    }

    public static synchronized boolean isLowMem() {
        if (memConfigPending) {
            initMemConfig();
            memConfigPending = false;
        }
        return lowMem;
    }

    public static synchronized boolean isAllowBackupCache() {
        if (memConfigPending) {
            initMemConfig();
            memConfigPending = false;
        }
        return allowBackupCache;
    }

    public static synchronized boolean isRamLessThan6G() {
        if (memConfigPending) {
            initMemConfig();
            memConfigPending = false;
        }
        return ramLessThan6G;
    }
}
