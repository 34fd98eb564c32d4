// Stand-in for the tracking SDK's safe intent extra readers: a bad parcel gives the default value.
package com.oplus.statistics.util;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "intent getBooleanExtra exception:" + e);
            return defaultValue;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "intent getIntExtra exception:" + e);
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "intent getLongExtra exception:" + e);
            return defaultValue;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (Exception e) {
            Log.e(TAG, "intent getStringExtra exception:" + e);
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringArrayListExtra(name);
        } catch (Exception e) {
            Log.e(TAG, "intent getStringArrayListExtra exception:" + e);
            return null;
        }
    }
}
