/*
 * Declares the typed request keys for a filter initialization request: source image format, width,
 * height, source bitmap and process type.
 */
package com.oplus.ocs.camera.ipuapi.process.filter.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class FilterInitKey {
    public static final RequestKey<Integer> ORIGIN_IMAGE_FORMAT = new RequestKey("origin_image_format", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_WIDTH = new RequestKey("origin_image_width", Integer.class, 0);
    public static final RequestKey<Integer> ORIGIN_IMAGE_HEIGHT = new RequestKey("origin_image_height", Integer.class, 0);
    public static final RequestKey<Bitmap> ORIGIN_BITMAP = new RequestKey("origin_bitmap", Bitmap.class, null);
    /**
     * Uses the same name string, "process_type", as FilterProcessKey.PROCESS_TYPE.
     */
    public static final RequestKey<Integer> PROCESS_TYPE = new RequestKey("process_type", Integer.class, 0);

}
