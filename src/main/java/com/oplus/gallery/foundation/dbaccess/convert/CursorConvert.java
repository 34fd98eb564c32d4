/*
 * Identity converter that returns the given cursor unchanged, for callers that want the raw
 * cursor.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.database.Cursor;

/**
 * 游标转游标
 *
 */
public class CursorConvert implements IConvert<Cursor, Cursor> {
    @Override
    public Cursor convert(Cursor input) {
        return input;
    }
}
