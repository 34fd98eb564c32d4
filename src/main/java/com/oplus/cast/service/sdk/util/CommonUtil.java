/*
 * Static helpers that classify touch input by the input device id of a MotionEvent, and that read
 * the installed version code of the com.oplus.cast package. checkMotionEvent chooses its id rule
 * from a version code, and getUIBCDevice maps the id to a text label.
 */
package com.oplus.cast.service.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MotionEvent;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static boolean checkMotionEvent(int versionCode, MotionEvent event) {
        if(event == null) {
            Log.d(TAG, "event is null");
            return false;
        }

        Log.d(TAG, "versionCode:" + versionCode + ", event.deviceID:" + event.getDeviceId());

        // Versions 41029 and above, and versions 4047 through 40999, accept ids 969 to 1008, which
        // is the span getUIBCDevice splits into four labels. Versions 41000 to 41028, and versions
        // below 4047, accept only id -1. For example, version 41000 with id 1000 misses both
        // version bands and returns false.
        if(versionCode >= 41029) {
            return event.getDeviceId() >= 969 && event.getDeviceId() <= 1008;
        } else if(versionCode >= 4047 && versionCode < 41000) {
            return event.getDeviceId() >= 969 && event.getDeviceId() <= 1008;
        } else {
            return event.getDeviceId() == -1;
        }
    }
    public static long getCastVersion(Context context) {
        // Stays -1 when the package is not found, so callers can tell a missing package from any
        // real version.
        long versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.oplus.cast", 0);
            versionCode = packageInfo.getLongVersionCode();
            Log.d(TAG, "versionCode:" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "NameNotFoundException:" + e.getLocalizedMessage());
        }
        return versionCode;
    }

    public static String getUIBCDevice(MotionEvent event) {
        if(event == null) {
            Log.d(TAG, "event is null");
            return "UNKNOWN";
        }

        Log.d(TAG, "event.deviceID:" + event.getDeviceId());

        // The four ranges are each ten ids wide and do not overlap. For example, id 985 lies in
        // 979 to 988 and gives Vehicle_UIBC. Any id outside 969 to 1008 gives UNKNOWN.
        if(event.getDeviceId() >= 989 && event.getDeviceId() <= 998) {
            return "PAD_UIBC";
        } else if(event.getDeviceId() >= 999 && event.getDeviceId() <= 1008) {
            return "PC_UIBC";
        } else if(event.getDeviceId() >= 979 && event.getDeviceId() <= 988) {
            return "Vehicle_UIBC";
        } else if(event.getDeviceId() >= 969 && event.getDeviceId() <= 978) {
            return "TV_UIBC";
        } else {
            return "UNKNOWN";
        }
    }
}
