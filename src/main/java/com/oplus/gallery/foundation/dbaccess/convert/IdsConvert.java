/*
 * Reads column 0 of each row as an int into an array sized by the cursor's row count; it returns
 * null for a null or empty cursor.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.database.Cursor;

/**
 * int[]转换器
 *
 */
public class IdsConvert implements IConvert<Cursor, int[]> {

    @Override
    public int[] convert(Cursor input) {
        if (input == null || input.getCount() <= 0) {
            return null;
        }
        int[] result = new int[input.getCount()];
        int index = 0;
        // Reading starts at the cursor's current position, so if the cursor was already advanced,
        // the trailing slots stay 0.
        while (input.moveToNext()) {
            result[index] = input.getInt(0);
            index++;
        }
        return result;
    }
}
