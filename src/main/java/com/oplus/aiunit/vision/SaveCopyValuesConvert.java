/*
 * Supplies a fixed ContentValues to a database request: convert ignores its input and returns the
 * values given at construction.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.collagepage.save.CommonSaveCopyTask;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class SaveCopyValuesConvert implements IConvert {
    public final ContentValues values;

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public Object convert(Object obj) {
        return this.values;
    }

    /**
     * The same ContentValues reference is stored and returned, so changes made to it after
     * construction show in what convert returns.
     */
    public SaveCopyValuesConvert(CommonSaveCopyTask commonSaveCopyTask, ContentValues contentValues) {
        this.values = contentValues;
    }
}
