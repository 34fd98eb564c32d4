/*
 * Sends log messages to the Android system log, turning each Logger level into an Android priority
 * before printing.
 */
package com.heytap.accessory.nfc.sdk.logger;

import android.util.Log;

import kotlin.NoWhenBranchMatchedException;

public final class AndroidLogger implements Logger {
    @Override
    public void log(Logger.Level level, String tag, String msg) {
        // 3 to 6 are Android's Log.DEBUG, INFO, WARN and ERROR priorities, so the levels map in
        // order.
        int androidPriority;
        switch (level) {
            case DEBUG:
                androidPriority = 3;
                break;
            case INFO:
                androidPriority = 4;
                break;
            case WARNING:
                androidPriority = 5;
                break;
            case ERROR:
                androidPriority = 6;
                break;
            default: throw new NoWhenBranchMatchedException();
        }
        Log.println(androidPriority, tag, msg);
    }
}
