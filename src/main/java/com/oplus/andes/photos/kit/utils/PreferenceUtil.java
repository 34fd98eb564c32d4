/*
 * Gets SharedPreferences and writes booleans to them; a null name selects the default file, any
 * other name a private file.
 */
package com.oplus.andes.photos.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    public static SharedPreferences getPreferences(Context context, String name) {
        if (name == null) return PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences Sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return Sp;
    }

    public static void putBoolean2(Context context, String name, String key, boolean value) {
        SharedPreferences preferences = getPreferences(context, name);
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

}
