/*
 * Turns the list captured at construction into a ContentValues array and ignores the object passed
 * to convert; an empty list gives an empty array.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

import java.util.List;

public class CloudLabelInsertConverter implements IConvert {
    public final List $values;

    public CloudLabelInsertConverter(List list) {
        this.$values = list;
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public Object convert(Object obj) {
        // Every element must be a ContentValues, or toArray throws ArrayStoreException.
        return (ContentValues[]) this.$values.toArray(new ContentValues[0]);
    }
}
