package com.oplus.aiunit.vision;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * AbstractContentAccessor on a ContentResolver: each call goes to the content provider of the
 * uri. A provider that is missing or fails gives 0 or null instead of an exception.
 */
public final class ContentProviderAccessor extends AbstractContentAccessor {

    public ContentProviderAccessor(Context context) {
        super(context);
    }

    /**
     * The provider's answer is the id at the end of the returned uri.
     */
    @Override
    public int insert(Uri uri, ContentValues contentValues) {
        try {
            Uri result = ((ContentResolver) delegate).insert(uri, contentValues);
            return result == null ? 0 : (int) ContentUris.parseId(result);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The first count columns of the first row, as strings; null when there is no row.
     */
    @Override
    public String[] queryParameters(Uri uri, int count) {
        try (Cursor cursor = ((ContentResolver) delegate).query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String[] values = new String[Math.min(count, cursor.getColumnCount())];
            for (int i = 0; i < values.length; i++) {
                values[i] = cursor.getString(i);
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each key of the object becomes a column set to its value as a string.
     */
    @Override
    public int updateFromJson(Uri uri, JSONObject jsonObject) {
        ContentValues values = new ContentValues();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, jsonObject.optString(key));
        }
        try {
            return ((ContentResolver) delegate).update(uri, values, null, null);
        } catch (Exception e) {
            return 0;
        }
    }
}
