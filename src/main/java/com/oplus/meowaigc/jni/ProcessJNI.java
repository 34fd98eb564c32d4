/*
 * Binds two native routines: one turns source, mask and segmentation bitmaps into a
 * PreInpaintData, the other merges bitmaps and coordinates into one Bitmap.
 */
package com.oplus.meowaigc.jni;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.meowaigc.data.PreInpaintData;

public class ProcessJNI {
    private static final String TAG = "ProcessJNI";
    static {
        // A load failure is only logged, so the class still initializes and the first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("image_process_jni");
        } catch (Throwable e) {
            Log.e(TAG, "ProcessJNI load err. " + e.getMessage());
        }
    }

    public static native PreInpaintData PreProcess(Bitmap src512, Bitmap mask512_old,
                                                   Bitmap input480, Bitmap seg_old, boolean useNPU);
    public static native Bitmap PostProcess(Bitmap srcBitmap720, Bitmap mask512, Bitmap image512, Bitmap segMask, int[] coords);

}
