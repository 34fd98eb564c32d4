/*
 * Caches and persists one boolean, the insert-local-data state, in a private SharedPreferences
 * file that is opened once and shared by all callers. Writes go through putBoolean with apply, so
 * the disk write is asynchronous while later reads see the new value at once. The static field
 * mirrors the stored flag only after a set; getInsertLocalDataState reads from preferences, not
 * from the field.
 */
package com.oplus.gallery.foundation.database.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oplus.gallery.standard_lib.util.os.ContextGetter;

@Deprecated
public class LocalInsertStateUtils {
    public static volatile boolean insertLocalDataState = false;
    public static volatile SharedPreferences sharedPreferences;

    private LocalInsertStateUtils() {
    }

    public static boolean getBoolean(final Context context, final String key, final boolean defaultVal) {
        return getSharedPreferences(context).getBoolean(key, defaultVal);
    }

    public static boolean getInsertLocalDataState(final Context context) {
        return getBoolean(context, "key_sync_insert_data_close_switch", false);
    }

    public static SharedPreferences getSharedPreferences(final Context context) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // published instance. The context from the first call opens the file, and contexts passed
        // later are ignored.
        if (sharedPreferences == null) {
            synchronized (LocalInsertStateUtils.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences("gallery_cloud_config_info", Context.MODE_PRIVATE);
                }
            }
        }

        return sharedPreferences;
    }

    public static void putBoolean(final Context context, final String key, final boolean val) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static void resetInsertStatus() {
        Log.d("LocalInsertStateUtils", "resetInsertStatus");
        setInsertLocalDataState(false);
    }

    public static void setInsertLocalDataState(final boolean insertLocalDataState) {
        // Skips the write when both the in-memory and the stored value already match, so repeat calls cost nothing.
        if ((LocalInsertStateUtils.insertLocalDataState == insertLocalDataState)
                && (getInsertLocalDataState(ContextGetter.context) == insertLocalDataState)) {
            return;
        }

        // Preferences are written before the field, so any thread that sees the new field value
        // also finds it in the shared preferences.
        putBoolean(ContextGetter.context, "key_sync_insert_data_close_switch", insertLocalDataState);
        LocalInsertStateUtils.insertLocalDataState = insertLocalDataState;
    }
}
