/*
 * Wraps Android logging under the fixed tag "SauAar" and puts the caller's tag before each
 * message. Debug and info lines appear only while the shared static flag is on; warnings are
 * always written.
 */
package app.log;

import android.util.Log;

public class SauLog {
    public static boolean debugEnabled = false;

    public static void logDebug(String TAG, String message) {
        if (debugEnabled)  Log.d("SauAar", TAG + ": " + message);
    }



    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
    public static void logInfo(String TAG, String message) {
        if (debugEnabled) Log.i("SauAar", TAG + ": " + message);
    }
    public static void logWarn(String TAG, String message) {
        Log.w("SauAar", TAG + ": " + message);
    }
}
