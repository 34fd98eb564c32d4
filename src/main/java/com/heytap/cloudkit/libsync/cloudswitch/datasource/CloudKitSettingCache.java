/*
 * Thin static wrapper over AppSettings.System that reads and writes string, int and long values,
 * and watches a key for changes. Every call goes through the given context's ContentResolver.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;
import com.oplus.providers.AppSettings;

public class CloudKitSettingCache {

    private CloudKitSettingCache() {
    }

    public static String getString(Context context, String key) {
        return AppSettings.System.getString(context.getContentResolver(), key);
    }

    public static boolean putString(Context context, String key, String value) {
        return AppSettings.System.putString(context.getContentResolver(), key, value);
    }

    public static void registerSwitchObserver(Context context, String switchName, CloudSwitchObserver cloudSwitchObserver) {
        // Passing false for notifyForDescendants means the observer is told only about changes to
        // this exact key's URI, not to URIs beneath it.
        context.getContentResolver().registerContentObserver(AppSettings.System.getUriFor(switchName), false, cloudSwitchObserver);
    }

    public static void unRegisterSwitchObserver(Context context, CloudSwitchObserver cloudSwitchObserver) {
        // ContentResolver removes the observer from every URI it was registered on, so one call
        // undoes all registrations of this instance.
        context.getContentResolver().unregisterContentObserver(cloudSwitchObserver);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return AppSettings.System.getInt(context.getContentResolver(), key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return AppSettings.System.putInt(context.getContentResolver(), key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return AppSettings.System.getLong(context.getContentResolver(), key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return AppSettings.System.putLong(context.getContentResolver(), key, value);
    }

}
