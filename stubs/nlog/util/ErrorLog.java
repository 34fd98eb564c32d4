// Stand-in for the filter library's error log: logs locally.
package nlog.util;

import android.util.Log;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void error(String msg) {
        Log.e("ErrorLog", String.valueOf(msg));
    }
}
