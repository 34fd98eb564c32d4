/*
 * Builds a ContentValues that holds the image's new file path for a database write. Kind 0 puts
 * the path under cover_path, and any other kind puts it under _data. The input is cast to Void and
 * ignored, so only null passes the cast. Each call builds a new ContentValues from the path stored
 * at construction.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public final class ImagePathConverter implements IConvert {

    public final int kind;
    public final BaseImageInfo imageInfo;

    public ImagePathConverter(BaseImageInfo baseImageInfo, int kind) {
        this.kind = kind;
        this.imageInfo = baseImageInfo;
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public final Object convert(Object obj) {
        switch (this.kind) {
            case 0:
                BaseImageInfo baseImageInfo = this.imageInfo;
                Void input = (Void) obj;
                ContentValues contentValues = new ContentValues();
                contentValues.put("cover_path", baseImageInfo.mNewFilePath);
                return contentValues;
            default:
                BaseImageInfo info = this.imageInfo;
                Void ignored = (Void) obj;
                ContentValues values = new ContentValues();
                values.put("_data", info.mNewFilePath);
                return values;
        }
    }
}
