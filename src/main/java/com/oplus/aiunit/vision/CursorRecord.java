/*
 * Base for a record filled from a cursor's first row; subclasses implement accepts.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

public abstract class CursorRecord {

    public int mediaKind;
    public long dateTaken;
    public long dateModified;
    public int orientation;

    /**
     * Reads columns 0 to 3 by position into the four fields in declared order; a null or empty
     * cursor returns false and leaves the fields untouched.
     */
    public boolean loadFromCursor(Cursor cursor) {
        boolean loaded = false;
        if (cursor != null && cursor.moveToFirst()) {
            this.mediaKind = cursor.getInt(0);
            loaded = true;
            this.dateTaken = cursor.getLong(1);
            this.dateModified = cursor.getLong(2);
            this.orientation = cursor.getInt(3);
        }
        return loaded;
    }

    public abstract boolean accepts(int i);
}
