// Stand-in for the phone's per-app feature list. A plain Android phone has no such list: no
// feature is present, and each value read is the caller's default.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public class AppFeatureProviderUtils {
    public static boolean isFeatureSupport(ContentResolver resolver, String feature) {
        return false;
    }

    public static boolean getBoolean(ContentResolver resolver, String feature, boolean def) {
        return def;
    }

    public static int getInt(ContentResolver resolver, String feature, int def) {
        return def;
    }

    public static String getString(ContentResolver resolver, String feature, String def) {
        return def;
    }
}
