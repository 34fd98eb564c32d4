/*
 * Declares the typed keys that give the watermark unit its source image when it is initialised:
 * the bitmap, plus its width, height and format as integers.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.BaseInitKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

/**
 * Each key binds a string name to a value class; the bitmap key passes null as its third argument
 * and the three integer keys pass 0.
 */
public class WatermarkInitKey extends BaseInitKey {
    /**
     * 原始图像数据
     */
    public static final RequestKey<Bitmap> ORIGIN_BITMAP =
            new RequestKey<>("origin_bitmap", Bitmap.class, null);

    /**
     * 原始图像宽度
     */
    public static final RequestKey<Integer> ORIGIN_IMAGE_WIDTH =
            new RequestKey<>("origin_image_width", Integer.class, 0);

    /**
     * 原始图像高度
     */
    public static final RequestKey<Integer> ORIGIN_IMAGE_HEIGHT =
            new RequestKey<>("origin_image_height", Integer.class, 0);

    /**
     * 原始图像格式
     */
    public static final RequestKey<Integer> ORIGIN_IMAGE_FORMAT =
            new RequestKey<>("origin_image_format", Integer.class, 0);
}
