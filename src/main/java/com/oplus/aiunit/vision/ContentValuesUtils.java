package com.oplus.aiunit.vision;

import android.content.ContentValues;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ContentValuesUtils {

    private ContentValuesUtils() {
    }
    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}
