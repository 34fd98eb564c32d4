/*
 * Names three result keys: an Integer code with 0 as third argument and two Bitmaps with null.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessResultKey;
import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

public class BackBlurProcessResultKey extends BaseProcessResultKey {
    public static final RequestKey<Integer> RESULT_CODE = new RequestKey<>("result_code", Integer.class, 0);
    public static final RequestKey<Bitmap> RESULT_BITMAP = new RequestKey<>("result_bitmap", Bitmap.class, null);
    /**
     * Kept apart from RESULT_BITMAP, so the main and linear-mask outputs sit under separate keys.
     */
    public static final RequestKey<Bitmap> RESULT_LINEAR_MASK_RESULT = new RequestKey<>("linear_mask_result", Bitmap.class, null);
}
