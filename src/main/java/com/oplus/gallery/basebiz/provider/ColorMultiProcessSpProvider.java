/*
 * Serves one SharedPreferences store, obtained through SPUtils, to callers going through the
 * content-provider interface. A query on /{type}/{name} returns a one-row cursor whose only column
 * "value" holds the stored value as text. Insert and update write the "value" entry of the
 * ContentValues under the name segment. Delete is not supported.
 */
package com.oplus.gallery.basebiz.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.storage.SPUtils;

import java.util.List;

/**
 * single sp provider.
 */
public class ColorMultiProcessSpProvider extends ContentProvider {
    /**
     * Indexes into the URI path segments. For example, /int/count gives type "int" and name
     * "count".
     */
    public static final int TYPE_INDEX = 0;
    public static final int NAME_INDEX = 1;
    /**
     * One column name serves both for reading ContentValues in insert and as the query cursor's
     * single column.
     */
    public static final String VALUE = "value";
    public static final String[] CURSOR_COLUMN = {
            VALUE
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        /* path: /{type}/{name} */
        List<String> paths = uri.getPathSegments();
        // A URI with fewer than two path segments makes get throw IndexOutOfBoundsException.
        String type = paths.get(TYPE_INDEX);
        String name = paths.get(NAME_INDEX);
        // String.valueOf turns a null result (missing key or unknown type) into the text "null". A
        // stored int 5 becomes "5", so callers must parse the text by the type they asked for.
        String value = String.valueOf(getValue(getContext(), name, type));
        MatrixCursor cursor = new MatrixCursor(CURSOR_COLUMN);
        cursor.addRow(new Object[]{ value });
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Only the name segment is used here. The stored type follows the Java type of the value,
        // not the type segment.
        String name = uri.getPathSegments().get(NAME_INDEX);
        Object value = values.get(VALUE);
        // A null value writes nothing, and insert always returns null.
        if (value != null) {
            save(getContext(), name, value);
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Selection is ignored, and the return is 0 whether or not anything was written.
        insert(uri, values);
        return 0;
    }

    private static Object getValue(Context context, String name, String type) {
        // Checking contains first makes a missing key give null instead of the type default
        // (false, 0, 0L, 0.0f), so absence stays distinguishable.
        if (!SPUtils.contains(context, null, name)) {
            return null;
        }
        Object result = null;
        // Types match case-insensitively. An unrecognised type leaves result null.
        if (type.equalsIgnoreCase("string")) {
            result = SPUtils.getString(context, null, name, null);
        } else if (type.equalsIgnoreCase("boolean")) {
            result = SPUtils.getBoolean(context, null, name, false);
        } else if (type.equalsIgnoreCase("int")) {
            result = SPUtils.getInt(context, null, name, 0);
        } else if (type.equalsIgnoreCase("long")) {
            result = SPUtils.getLong(context, null, name, 0L);
        } else if (type.equalsIgnoreCase("float")) {
            result = SPUtils.getFloat(context, null, name, 0.0f);
        }
        return result;
    }

    /**
     * The static synchronized lock serialises writes made through this method within the process.
     * commit writes synchronously and its result is dropped. A value of any other type, such as
     * Double, adds nothing, but commit still runs.
     */
    public static synchronized <T> void save(Context context, String name, T value) {
        SharedPreferences.Editor editor = SPUtils.getSp(context, null).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(name, (boolean) value);
        } else if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (int) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (float) value);
        }
        editor.commit();
    }
}
