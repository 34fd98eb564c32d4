/*
 * Wraps android.util.Log and prefixes tags with "WallpaperSetter.". Verbose and debug output
 * appears only when the persist.sys.assert.panic property is true, read once at class load; the
 * info, warning and error methods always log.
 */
package com.oplus.wallpaper.sdk;

import android.os.SystemProperties;
import android.util.Log;

public final class LogUtils {

    public static final boolean DEBUG = SystemProperties.getBoolean("persist.sys.assert.panic", false);

    public static void debugV(String tag, String msg) {
        if (DEBUG) {
            Log.v("WallpaperSetter." + tag, msg);
        }
    }

    public static void debugD(String tag, String msg) {
        if (DEBUG) {
            Log.d("WallpaperSetter." + tag, msg);
        }
    }

    public static void debugD(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.d("WallpaperSetter." + tag, msg, throwable);
        }
    }

    public static void debugI(String tag, String msg) {
        Log.i("WallpaperSetter." + tag, msg);
    }

    /**
     * Logs the tag unchanged, without the prefix.
     */
    public static void debugW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debugE(String tag, String msg) {
        Log.e("WallpaperSetter." + tag, msg);
    }
}
