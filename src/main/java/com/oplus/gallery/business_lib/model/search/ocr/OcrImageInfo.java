/*
 * Extends ImageInfo with OCR text, a sync flag and a model version, and builds the ContentValues
 * row for inserting one record.
 */
package com.oplus.gallery.business_lib.model.search.ocr;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo;

public class OcrImageInfo extends ImageInfo {
    public String mContent;
    public int mIsSync;
    public int mModelVersion;

    /**
     * The first three columns come from inherited ImageInfo fields, the rest from this class. A
     * null mContent is stored as a null column value.
     */
    public static ContentValues buildInsertContentValues(OcrImageInfo info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", info.mFilePath);
        contentValues.put("invalid", info.mInvalid);
        contentValues.put("is_recycled", info.mIsRecycled);
        contentValues.put("content", info.mContent);
        contentValues.put("is_sync", info.mIsSync);
        contentValues.put("model_version", info.mModelVersion);
        return contentValues;
    }
}
