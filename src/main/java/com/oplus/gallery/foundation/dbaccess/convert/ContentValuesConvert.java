/*
 * Hands back one fixed ContentValues on every call and ignores the Void input, so callers can
 * simply pass null.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.content.ContentValues;

/**
 * ContentValues转换器
 *
 */
public class ContentValuesConvert implements IConvert<Void, ContentValues> {

    public final ContentValues mValues;

    public ContentValuesConvert(ContentValues contentValues) {
        mValues = contentValues;
    }

    @Override
    public ContentValues convert(Void input) {
        return mValues;
    }
}
