/*
 * Sends SlpLogs system-log calls to android.util.Log under the fixed tag "SLP", mapping d, e, w
 * and i to the matching log levels.
 */
package com.sybetro.library.common.log;

import android.util.Log;

public class AndroidLog implements SlpLogs.ISystemLog {

    public final String TAG;

    public AndroidLog() {
        TAG = "SLP";
    }

    @Override
    public void d(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void e(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void w(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void i(String message) {
        Log.i(TAG, message);
    }
}
