/*
 * Decodes a watermark image stored inside CameraWatermarkData bytes into a Bitmap, scaled down by
 * the caller's sample size.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oplus.gallery.framework.abilities.portraitblur.file.CameraWatermarkData;

public final class MultiTextureProcessorKt {

    /**
     * Decodes the watermark image held in the camera watermark data, starting at its offset.
     */
    public static final Bitmap _access$watermarkBitmap(CameraWatermarkData data, int inSampleSize) {
        byte[] bytes = data.getData();
        if (bytes == null) {
            return null;
        }
        Integer offset = data.getOffset();
        // A missing offset means the image starts at the first byte.
        int dataOffset = offset != null ? offset.intValue() : 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // Decodes from the offset to the end of the array. For example, 10,000 bytes with offset
        // 2,000 decodes the last 8,000 bytes. BitmapFactory returns null if the bytes cannot be
        // decoded.
        return BitmapFactory.decodeByteArray(bytes, dataOffset, bytes.length - dataOffset, options);
    }
}
