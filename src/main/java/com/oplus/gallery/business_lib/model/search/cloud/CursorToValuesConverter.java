/*
 * Turns a database cursor into an array of ContentValues, one per row, with every column stored
 * under its column name.
 */
package com.oplus.gallery.business_lib.model.search.cloud;

import android.content.ContentValues;
import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

import java.util.ArrayList;

public class CursorToValuesConverter implements IConvert {
    /**
     * Holds no state: LabelCloudHelper's query creates one for its cursor.
     */
    public CursorToValuesConverter() {}

    @Override
    public Object convert(Object object) {
        // The argument must be a Cursor, or the cast throws ClassCastException. Rows are read from
        // the cursor's current position onward, so rows the caller has already passed are skipped.
        // An empty cursor gives an empty array.
        Cursor cursor = (Cursor) object;
        ArrayList<ContentValues> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each value goes in as its string form, whatever the column's type.
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
            arrayList.add(values);
        }

        return arrayList.toArray(new ContentValues[0]);
    }
}
