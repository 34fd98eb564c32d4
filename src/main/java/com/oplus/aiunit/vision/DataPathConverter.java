/*
 * Converts a fixed file path into ContentValues for the database layer. It ignores the Void input
 * and sets only the "_data" column, to the path given at construction.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class DataPathConverter implements IConvert<Void, ContentValues> {
    public final String path;

    public DataPathConverter(String str) {
        this.path = str;
    }

    @Override
    // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public ContentValues convert(Void r3) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", this.path);
        return contentValues;
    }
}
