/*
 * Holds the geo settings (saved language, region, script and area-list config version) in one
 * private SharedPreferences file that is opened lazily. The file is fetched once with
 * double-checked locking on a volatile field; later calls reuse it no matter which Context is
 * passed.
 */
package com.oplus.gallery.business_lib.model.data.location.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GeoPreUtils {
    private static final String GEO_TABLE_CONFIGS = "geo_table_configs";
    public static volatile SharedPreferences sharedPreferences;

    public static final String GEO_LANGUAGE_KEY = "language";
    public static final String GEO_REGION_KEY = "region";
    public static final String GEO_SCRIPT_KEY = "script";
    public static final String GEO_AREA_LIST_CONFIG_VERSION_KEY = "geo_areaListConfigVersion";

    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            synchronized (GeoPreUtils.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(GEO_TABLE_CONFIGS, Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferences;
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = GeoPreUtils.getSharedPreferences(context);
        return sp.getString(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so an
     * immediate read returns the new value.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = GeoPreUtils.getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = GeoPreUtils.getSharedPreferences(context);
        return sp.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = GeoPreUtils.getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
