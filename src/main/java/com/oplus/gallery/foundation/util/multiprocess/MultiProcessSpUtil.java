package com.oplus.gallery.foundation.util.multiprocess;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * 提供跨进程的线程安全的 Sharepreference
 */
public class MultiProcessSpUtil {
    private static final String TAG = "MultiProcessSpUtil";

    /**
     * Read once when the class is initialized, so a context that ContextGetter.context receives
     * later is not picked up here.
     */
    public static final Context appContext = ContextGetter.context;

    /**
     * Builds the same URI the provider notifies on, so observers of that type and key fire without
     * any value being written.
     */
    public static void notifyChange(Context context, String key, String type) {
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + type + MultiProcessSpProvider.SEPARATOR + key);
        context.getContentResolver().notifyChange(uri, null);
    }

    public static void registerSPObserver(Context context, String key, String type, ContentObserver contentObserver) {
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + type + MultiProcessSpProvider.SEPARATOR + key);
        // notifyForDescendants is true, so the observer also hears changes to URIs nested below
        // type/key.
        context.getContentResolver().registerContentObserver(uri, true, contentObserver);
    }

    public static void unregisterSPObserver(Context context, ContentObserver contentObserver) {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Returns null in each of these cases: no cursor, an empty cursor, a null cell, the literal
     * "null" the provider writes for a missing key, or an exception, which is logged. The cursor
     * is always closed in finally.
     */
    public static String queryValue(String key, String type) {
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + type + MultiProcessSpProvider.SEPARATOR + key);
        Cursor cursor = null;
        try {
            // The provider ignores the projection and selection and always returns its single
            // value column.
            cursor = contentResolver.query(uri, MultiProcessSpProvider.CURSOR_COLUMN, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String result = cursor.getString(cursor.getColumnIndex(MultiProcessSpProvider.CURSOR_COLUMN[0]));
                // The provider's "null" text maps back to null here, so the getters fall back to
                // their defaults.
                return (result == null || result.equals(MultiProcessSpProvider.NULL_STRING)) ? null : result;
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryValue error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * The class lock only orders callers inside this process; writes from other processes are
     * ordered by the provider's own synchronized save. A null value reaches the provider as a null
     * entry, so nothing is stored and only observers are notified.
     */
    public static synchronized void save(String key, Integer value) {
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + MultiProcessSpProvider.TYPE_INT + MultiProcessSpProvider.SEPARATOR + key);
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, value);
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            GLog.e(TAG, "save Integer found exception", e);
        }
    }

    public static int getInt(String key, int defaultValue) {
        String intString = queryValue(key, MultiProcessSpProvider.TYPE_INT);
        // For example, a stored 42 comes back as "42" and parses to 42, while a missing key gives
        // null and returns defaultValue.
        return intString == null ? defaultValue : Integer.parseInt(intString);
    }

    public static synchronized void save(String key, Boolean value) {
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + MultiProcessSpProvider.TYPE_BOOLEAN + MultiProcessSpProvider.SEPARATOR + key);
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, value);
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            GLog.e(TAG, "save Boolean found exception", e);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String booleanString = queryValue(key, MultiProcessSpProvider.TYPE_BOOLEAN);
        // Boolean.parseBoolean never throws: any text other than "true" (ignoring case) gives
        // false.
        return booleanString == null ? defaultValue : Boolean.parseBoolean(booleanString);
    }

    public static synchronized void save(String key, String value) {
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + MultiProcessSpProvider.TYPE_STRING + MultiProcessSpProvider.SEPARATOR + key);
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, value);
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            GLog.e(TAG, "save String found exception", e);
        }
    }

    /**
     * Unlike the other getters, this one needs no parsing; the provider's text is already the
     * value.
     */
    public static String getString(String key, String defaultValue) {
        String value = queryValue(key, MultiProcessSpProvider.TYPE_STRING);
        return value == null ? defaultValue : value;
    }

    public static synchronized void save(String key, Long value) {
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + MultiProcessSpProvider.TYPE_LONG + MultiProcessSpProvider.SEPARATOR + key);
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, value);
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            GLog.e(TAG, "save Long found exception", e);
        }
    }

    public static long getLong(String key, long defaultValue) {
        String value = queryValue(key, MultiProcessSpProvider.TYPE_LONG);
        // Long.parseLong throws NumberFormatException if the text is not a valid long; nothing
        // here catches it.
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public static synchronized void save(String key, Float value) {
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = Uri.parse(MultiProcessSpProvider.CONTENT_URI + MultiProcessSpProvider.SEPARATOR + MultiProcessSpProvider.TYPE_FLOAT + MultiProcessSpProvider.SEPARATOR + key);
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, value);
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            GLog.e(TAG, "save Float found exception", e);
        }
    }

    public static float getFloat(String key, float defaultValue) {
        String floatString = queryValue(key, MultiProcessSpProvider.TYPE_FLOAT);
        // The provider renders the Float with String.valueOf, for example "1.5", which
        // Float.parseFloat reads back exactly.
        return floatString == null ? defaultValue : Float.parseFloat(floatString);
    }
}
