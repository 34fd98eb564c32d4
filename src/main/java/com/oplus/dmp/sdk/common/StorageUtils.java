/*
 * Caches the total byte size of the data directory's file system, querying StatFs again while the
 * cached value is zero.
 */
package com.oplus.dmp.sdk.common;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static long totalBytes;

    public static long getTotalBytes2() {
        if (0L == totalBytes) {
            totalBytes = new StatFs(Environment.getDataDirectory().getAbsolutePath()).getTotalBytes();
        }
        return totalBytes;
    }
}
