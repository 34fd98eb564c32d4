/*
 * Holds one process-wide module id in a static field; it reads 0 until setAppModuleId is called.
 */
package com.oplus.nearx.track.internal.utils;

public class AppModuleIdHelper {

    public static long sAppModuleId;

    public static void setAppModuleId(long appModuleId) {
        sAppModuleId = appModuleId;
    }

}
