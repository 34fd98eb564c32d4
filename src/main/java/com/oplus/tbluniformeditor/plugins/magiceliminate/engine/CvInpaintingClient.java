/*
 * A thin pass-through to one inpainting library instance that lives as long as this client. Each
 * method forwards to that instance and returns its result unchanged, except getModelVersion, which
 * reads the SDK version from the library's static JNI class instead.
 */
package com.oplus.tbluniformeditor.plugins.magiceliminate.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.taldara.cvinpainting.CvInpainting;
import com.taldara.cvinpainting.CvInpaintingJNILib;

import java.util.List;

public class CvInpaintingClient {
    private final CvInpainting mCvInpainting = new CvInpainting();

    /**
     * Returns the library's status code untouched; MagicEliminateEngine treats 0 as success and
     * anything else as failure.
     */
    public int doInpainting(Bitmap bitmap, List<PointF> list, float f) {
        return this.mCvInpainting.doInpainting(bitmap, list, f);
    }

    public String getModelVersion() {
        return CvInpaintingJNILib.getSDKVersion();
    }

    public String getVersion() {
        return this.mCvInpainting.getVersion();
    }

    public int init() {
        return this.mCvInpainting.initInpainting();
    }

    public void release() {
        this.mCvInpainting.release();
    }

    public void setDebug() {
        this.mCvInpainting.setDebug();
    }
}
