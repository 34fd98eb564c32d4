/*
 * Adapts one memory metadata entry into ContentValues holding its file path and score for a
 * database write.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public class MemoriesValuesConverter implements IConvert {
    public final MemoriesProviderHelper.MemoryMetaEntry source;

    public MemoriesValuesConverter(MemoriesProviderHelper.MemoryMetaEntry item) {
        source = item;
    }

    @Override
    public Object convert(Object data) {
        ContentValues values = new ContentValues();
        values.put("_data", source.path);
        values.put("media_score", Float.valueOf(source.score));
        return values;
    }
}
