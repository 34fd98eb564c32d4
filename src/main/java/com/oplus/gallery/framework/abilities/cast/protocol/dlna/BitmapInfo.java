/*
 * Mutable holder pairing a bitmap with its source file path and modification time. checkValid
 * reports whether the holder is usable. It rejects a null or recycled bitmap first, then an empty
 * path, and logs the reason for each.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;

public class BitmapInfo {
    private static final String TAG = "BitmapInfo";
    public Bitmap bitmap;
    public String filePath;
    public long modifiedDate;

    /**
     * References are stored as given; nothing is validated until checkValid runs.
     */
    public BitmapInfo(Bitmap bmp, String path, long modifiedTime) {
        bitmap = bmp;
        filePath = path;
        modifiedDate = modifiedTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * A null path counts as empty through TextUtils.isEmpty; when both checks would fail, only the
     * bitmap problem is logged.
     */
    public boolean checkValid() {
        if (bitmap == null || bitmap.isRecycled()) {
            GLog.d(TAG, "checkValidInfo bitmap is invalid:" + bitmap);
            return false;
        } else if (TextUtils.isEmpty(filePath)) {
            GLog.d(TAG, "checkValidInfo filePath is invalid");
            return false;
        }
        return true;
    }
}
