/*
 * Converts any input into ContentValues holding only the stored cover path under the cover_path
 * key.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class CoverPathConvert implements IConvert {

    public final String coverPath;

    public CoverPathConvert(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public Object convert(Object data) {
        // The data argument is ignored; each call builds a new ContentValues.
        ContentValues values = new ContentValues();
        values.put("cover_path", coverPath);
        return values;
    }
}
