/*
 * Declares native entry points implemented in the AIGCFaceJNI library. The static block loads that
 * library when the class is first initialized, so the class cannot be used if loading fails.
 */
package com.oplus.camera.groupphoto.aigcface;

import android.graphics.Bitmap;

public class AIGCFaceJNI {
    static {
        System.loadLibrary("AIGCFaceJNI");
    }

    public native int init();

    public native int unInit();

    public native int openLib(String abt);

    public native long getVersion();

    public native int processAsync(Bitmap bmp, byte[] buffer, byte[] res, int length);

    public native int getResLength();

    public native int getRes(byte[] res);

    public native int setParam(int param);

    public native int releaseMemory();

    public native int closeLib();

    public native int pasteFaces(Bitmap bmp, Bitmap clearbmp, int top,
                                 int left, byte[] result);

    public native int getCameraMode();
}
