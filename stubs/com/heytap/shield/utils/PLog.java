// Stand-in for the caller check library's logger: logs locally.
package com.heytap.shield.utils;

import android.util.Log;

public final class PLog {
    private PLog() {
    }

    public static void d(String msg) {
        Log.d("Shield", String.valueOf(msg));
    }
}
