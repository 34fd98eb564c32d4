/*
 * Declares the two typed keys a watermark run reports back under: an integer result code, which
 * passes 0, and the processed bitmap, which passes null.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class WatermarkProcessResultKey {
    /**
     * 处理结果值
     */
    public static final RequestKey<Integer> RESULT_CODE =
            new RequestKey<>("result_code", Integer.class, 0);

    /**
     * 处理后的图片数据
     */
    public static final RequestKey<Bitmap> RESULT_BITMAP =
            new RequestKey<>("result_bitmap", Bitmap.class, null);
}
