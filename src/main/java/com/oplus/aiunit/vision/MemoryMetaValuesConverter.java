/*
 * Ignores its input and returns the ContentValues given at construction. Every call returns that
 * same instance, so changes made by one caller are seen by all.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class MemoryMetaValuesConverter implements IConvert<Void, ContentValues> {
    public final ContentValues values;

    public MemoryMetaValuesConverter(ContentValues contentValues) {
        this.values = contentValues;
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public ContentValues convert(Void input) {
        return this.values;
    }
}
