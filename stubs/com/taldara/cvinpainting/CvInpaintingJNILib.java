// Stand-in for the inpainting SDK's native library. Its model is not rebuilt: no handle can be
// made (0, with E_HANDLE in the error buffer) and every run answers E_HANDLE (-2).
package com.taldara.cvinpainting;

import android.graphics.Bitmap;

public final class CvInpaintingJNILib {
    private static final int E_HANDLE = -2;

    private CvInpaintingJNILib() {
    }

    public static String getSDKVersion() { return "0"; }

    public static void setDebug() {
    }

    public static long initCvInpaintingFromBuffer(int[] errorBuffer) {
        if (errorBuffer != null && errorBuffer.length > 0) {
            errorBuffer[0] = E_HANDLE;
        }
        return 0L;
    }

    public static int doInpainting(Bitmap image, int[] points, int pointCount, int diameter, long handle) { return E_HANDLE; }

    public static int doInpaintingWithMask(Bitmap image, Bitmap mask, int[] points, int pointCount, int diameter, long handle) {
        return E_HANDLE;
    }

    public static void release(long handle) {
    }
}
