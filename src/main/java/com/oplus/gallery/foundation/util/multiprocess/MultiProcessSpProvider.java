package com.oplus.gallery.foundation.util.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.storage.SPUtils;

import java.util.List;

public class MultiProcessSpProvider extends ContentProvider {
    public static final String TYPE_STRING = "string";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String SEPARATOR = "/";
    public static final String NULL_STRING = "null";

    public static final String VALUE = "value";
    public static final String[] CURSOR_COLUMN = new String[]{VALUE};
    public static final int TYPE_INDEX = 0;
    public static final int NAME_INDEX = 1;
    public static final String AUTHORITY = "com.oplus.gallery.multiprocess.sharepreference";
    public static final String CONTENT = "content://";
    public static final String CONTENT_URI = CONTENT + AUTHORITY;

    /**
     * Runs under the class lock and commits synchronously, so concurrent writes in this process
     * are applied one at a time. The Java type of value picks the editor method. A value of any
     * other type writes nothing, but commit still runs.
     */
    public static synchronized <T> void save(Context context, String key, T value) {
        SharedPreferences sp = SPUtils.getSp(context, null);

        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    private static Object getValue(Context context, String key, String type) {
        // The contains check comes first so that an absent key yields null rather than the false,
        // 0 or 0.0f defaults below. The type is matched ignoring case, so "INT" and "int" both
        // work; any other type also yields null.
        if (SPUtils.contains(context, null, key)) {
            if (type.equalsIgnoreCase(TYPE_STRING)) {
                return SPUtils.getString(context, null, key, null);
            } else if (type.equalsIgnoreCase(TYPE_BOOLEAN)) {
                return SPUtils.getBoolean(context, null, key, false);
            } else if (type.equalsIgnoreCase(TYPE_INT)) {
                return SPUtils.getInt(context, null, key, 0);
            } else if (type.equalsIgnoreCase(TYPE_LONG)) {
                return SPUtils.getLong(context, null, key, 0L);
            } else if (type.equalsIgnoreCase(TYPE_FLOAT)) {
                return SPUtils.getFloat(context, null, key, 0.0f);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        // Only the key segment is read; the type segment is ignored on writes, and the stored type
        // follows the Java type of the value. A key containing "/" is split into more segments,
        // and only its first part is used.
        String key = uri.getPathSegments().get(NAME_INDEX);
        Object value = values.get(VALUE);
        // A null value skips the write, but observers are still notified below.
        if (value != null) {
            save(getContext(), key, value);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return null;

    }

    @Nullable
    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder
    ) {
        List<String> segments = uri.getPathSegments();
        String type = segments.get(TYPE_INDEX);
        String key = segments.get(NAME_INDEX);
        String value = String.valueOf(getValue(getContext(), key, type));
        MatrixCursor matrixCursor = new MatrixCursor(CURSOR_COLUMN);
        matrixCursor.addRow(new Object[]{value});
        return matrixCursor;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs
    ) {
        // Update and insert behave identically. The returned row count is always 0, whether or not
        // anything was written.
        insert(uri, values);
        return 0;
    }
}
