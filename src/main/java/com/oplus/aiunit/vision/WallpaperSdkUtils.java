/*
 * Static helpers for the wallpaper SDK: stream copying, Base64 decoding to text, creating another
 * package's context, reading dimension resources, reading and writing integer system settings, and
 * an OS version check by reflection. Most failures are logged and turned into null, -1, a default
 * or false rather than thrown. copyFile passes its I/O errors on.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oplus.os.OplusBuild;
import com.oplus.wallpaper.sdk.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperSdkUtils {
    /**
     * Read once when the class loads, and shared by all helpers to decide whether to emit debug
     * logs.
     */
    public static final boolean debugEnabled = LogUtils.DEBUG;

    public static void copyFile(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        // Copies in 32 KB chunks until read returns 0 or -1. An empty stream writes nothing and
        // only logs a warning. Neither stream is closed here.
        byte[] buffer = new byte[32768];
        int read = inputStream.read(buffer);
        boolean debug = debugEnabled;
        if (debug) {
            CommonUtils.logDebug("copyFile start amt = ", read, "WS.Utils");
        }
        if (read <= 0) {
            Log.w("WS.Utils", "copyFile not process because no files");
        }
        while (read > 0) {
            fileOutputStream.write(buffer, 0, read);
            read = inputStream.read(buffer);
        }
        if (debug) {
            Log.d("WS.Utils", "copyFile amt end");
        }
    }

    public static String decodeBase64(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            // Decodes with the platform default charset. Malformed input is caught and yields
            // null, as does null or empty input.
            return new String(Base64.decode(encoded, 0));
        } catch (Exception e) {
            LogUtils.debugE("WS.Utils", "decodeBase64 e" + e);
            return null;
        }
    }

    public static Context getRemoteContext(Context context, String packageName) {
        try {
            // Only a missing package is caught here; other exceptions from createPackageContext
            // propagate.
            return context.createPackageContext(packageName, 3);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WS.Utils", "getRemoteContext NameNotFoundException = " + e);
            if (!debugEnabled) {
                return null;
            }
            e.printStackTrace();
            return null;
        }
    }

    public static int getRemoteDimensionRes(Context context, String resName) {
        if (context != null) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(resName, "dimen", context.getPackageName());
            if (debugEnabled) {
                Log.d("WS.Utils", "getRemoteDimensionRes, resName = " + resName + ", resID = " + identifier);
            }
            // Zero means the package has no such dimen and is reported as -1. Otherwise the pixel
            // value is truncated, so 12.7 becomes 12.
            if (identifier != 0) {
                return (int) resources.getDimension(identifier);
            }
        }
        return -1;
    }

    public static int getSystemSettingInt(Context context, String name, int defaultValue) {
        try {
            // Falls back to defaultValue only when the setting does not exist; a null context
            // still throws.
            return Settings.System.getInt(context.getContentResolver(), name);
        } catch (Settings.SettingNotFoundException unused) {
            return defaultValue;
        }
    }

    public static boolean isValbeRenVersionSupported() {
        int versionCode;
        try {
            int unknownVersion = OplusBuild.UNKNOWN;
            // Called by reflection, so any failure, including a missing method or a null result,
            // is caught. The version is then treated as 0 and the check returns false. Only 22 and
            // above pass.
            versionCode = (Integer) OplusBuild.class.getDeclaredMethod("getOplusOSVERSION").invoke(OplusBuild.class);
        } catch (Exception e) {
            LogUtils.debugE("WS.Utils", LogTextBuilderUtils.newLogBuilder("getOSVersionCode failed. error = ").append(e.getMessage()).toString());
            versionCode = 0;
        }
        return versionCode >= 22;
    }

    public static void putSystemSettingInt(Context context, String name, int value) {
        Settings.System.putInt(context.getContentResolver(), name, value);
    }
}
