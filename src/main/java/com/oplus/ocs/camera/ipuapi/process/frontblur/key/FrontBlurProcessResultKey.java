/*
 * Declares the keys for reading a blur result. These are an Integer result code with 0 as its
 * third argument, and output and linear-mask Bitmaps with null. Unlike the sibling key classes, it
 * extends no base key class.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class FrontBlurProcessResultKey {
    public static final RequestKey<Integer> RESULT_CODE = new RequestKey<>("result_code", Integer.class, 0);
    public static final RequestKey<Bitmap> RESULT_BITMAP = new RequestKey<>("result_bitmap", Bitmap.class, null);
    public static final RequestKey<Bitmap> RESULT_LINEAR_MASK_RESULT = new RequestKey<>("linear_mask_result", Bitmap.class, null);
}
