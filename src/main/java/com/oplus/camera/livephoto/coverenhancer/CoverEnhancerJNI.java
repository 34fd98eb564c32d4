/*
 * Loads the native CoverEnhancerJNI library once, when the class is initialized, and declares its
 * entry points as native instance methods whose int or long results come straight from native
 * code.
 */
package com.oplus.camera.livephoto.coverenhancer;

import android.graphics.Bitmap;

public class CoverEnhancerJNI {
    static {
        System.loadLibrary("CoverEnhancerJNI");
    }

    public native int closeLib();

    public native long getVersion();

    public native int init();

    public native int openLib(String libPath, boolean copied);

    public native int process(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3, boolean enabled, float value, float value2, int mode);

    public native int setParam(int param);

    public native int unInit();
}
