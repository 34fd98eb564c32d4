/*
 * Routes switch-module log calls to CloudKitLogUtil at four levels and puts a shared prefix in
 * front of every tag.
 */
package com.heytap.cloudkit.libsync.cloudswitch.log;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

public class CloudSwitchLogger {

    private CloudSwitchLogger() {

    }

    /**
     * Prepended to each caller tag, so the tag "Report" is logged as "CloudKitSwitch.Report".
     */
    private static final String PRE_TAG = "CloudKitSwitch.";

    public static void e(String tag, String msg) {
        CloudKitLogUtil.e(PRE_TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudKitLogUtil.i(PRE_TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        CloudKitLogUtil.d(PRE_TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudKitLogUtil.w(PRE_TAG + tag, msg);
    }
}
