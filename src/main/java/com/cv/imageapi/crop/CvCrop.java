/*
 * Runs a native crop pipeline built from three model handles, for detection, backbone and crop,
 * plus a pipeline handle. init loads them in that order and frees the ones already loaded when a
 * later step fails. getCropRegions passes all four handles to the native pipeline, and release
 * frees them and resets the pipeline handle to -1. ret is a one-element array the native calls
 * write their status into.
 */
package com.cv.imageapi.crop;

import android.graphics.Rect;
import android.util.Log;

import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;

public class CvCrop {
    private long handle = -1;
    private int[] ret = {-1} ;
    private String TAG = "CvCrop";

    private CvCropHandle cvCrop = new CvCropHandle();
    private CvDetHandle cvDet = new CvDetHandle();
    private CvCropBackboneHandle cvCropBackbone = new CvCropBackboneHandle();

    public Rect[] getCropRegions(byte[] imageBytes, int width, int height, float[] sampleWindowSize, Rect[] srcRegion) {
        // Expects RGBA_8888 at 4 bytes per pixel, so a 100 by 50 image must be exactly 20000
        // bytes.
        if (imageBytes.length != width * height * 4) {
            Log.e(TAG, "Image not rgba_8888!");
            return null;
        }
        // An empty window-size array is only logged, and the call still goes on.
        if (sampleWindowSize.length == 0) {
            Log.e(TAG, "Crop ratio not set!");
        }

        if (handle == -1) {
            Log.e(TAG, "Crop has not been init!");
            return null;
        }

        Rect[] cropRegions = CvCropJNILib.runCropPipeline(handle, cvCropBackbone.getHandle(), cvDet.getHandle(),
                cvCrop.getHandle(), imageBytes, width, height, sampleWindowSize, srcRegion, ret);
        // A nonzero status is only logged; whatever the native call returned is still passed back.
        if (ret[0] != 0) {
            TextFormatter.logErrorBuilder(LogMessageBuilder.newLogBuilder("Do crop fail with error code %d"),
                    ret[0], TAG);
        }
        return cropRegions;
    }

    public String getVersion() {
        return CvCropJNILib.getVersion();
    }

    public int init(String backboneModel, String cropModel, String detModel) {
        // A second init frees everything and returns -1 without reloading, so the caller must call
        // init again to get a working pipeline.
        if (handle != -1) {
            release();
            Log.e(TAG, "Crop has been init!");
            return -1;
        }

        ret[0] = cvDet.init(detModel);
        if (ret[0] != 0) {
            TextFormatter.logErrorBuilder(LogMessageBuilder.newLogBuilder("cvDet init failed: "),
                    ret[0], TAG);
            return ret[0];
        }

        ret[0] = cvCropBackbone.init(backboneModel);
        if (ret[0] != 0) {
            TextFormatter.logErrorBuilder(LogMessageBuilder.newLogBuilder("cvCropBackbone init failed: "),
                    ret[0], TAG);
            cvDet.release();
            return ret[0];
        }

        ret[0] = cvCrop.init(cropModel);
        if (ret[0] != 0) {
            TextFormatter.logErrorBuilder(LogMessageBuilder.newLogBuilder("cvCrop init failed: "),
                    ret[0], TAG);
            cvDet.release();
            cvCropBackbone.release();
            return ret[0];
        }


        handle = CvCropJNILib.initPipeline(ret);
        if (handle == -1) {
            Log.e(TAG, LogMessageBuilder.newLogBuilder("initPipeline init failed: ").append(handle)
                    .toString());
            cvDet.release();
            cvCropBackbone.release();
            cvCrop.release();
            // Returns -1 here rather than the status held in ret.
            return -1;
        }

        Log.i(TAG, "Init handle success!");

        return ret[0];
    }

    public int release() {
        // Returns -1 when nothing is loaded; the sub-model handles are freed before the pipeline
        // handle.
        if (handle != -1) {
            cvDet.release();
            cvCrop.release();
            cvCropBackbone.release();
            CvCropJNILib.releasePipeline(handle);
            handle = -1;
            Log.i(TAG, "Release handle!");
            return 0;
        }
        return -1;
    }

    public void setDebug() {
        CvCropJNILib.setDebug();
    }

    /**
     * Runs the detection model alone through CvHandleBase.execute, which checks the input and the
     * handle first and only logs the result.
     */
    public void testDet(byte[] imageBytes, int width, int height, float sampleWindowSize) {
        cvDet.execute(imageBytes, width, height, sampleWindowSize);
    }
}
