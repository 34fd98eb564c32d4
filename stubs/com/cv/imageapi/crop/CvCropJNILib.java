package com.cv.imageapi.crop;

import android.graphics.Rect;

/**
 * Stand-in for the smart-crop native library. The library and its models are not part of this
 * build: every init reports failure (handle 0, ret[0] = {@link #ERROR_UNAVAILABLE}), the pipeline
 * finds no crop regions, and releases have nothing to free.
 */
public final class CvCropJNILib {
    /** Status written into ret[0] when the native library is missing. */
    public static final int ERROR_UNAVAILABLE = -1;

    private CvCropJNILib() {}

    private static long unavailable(int[] ret) {
        if (ret != null && ret.length > 0) {
            ret[0] = ERROR_UNAVAILABLE;
        }
        return 0L;
    }

    public static String getVersion() {
        return "";
    }

    public static void setDebug() {}

    public static long initCropFromFile(String filePath, int[] ret) {
        return unavailable(ret);
    }

    public static int releaseCrop(long handle) {
        return 0;
    }

    public static long initCropBackboneFromFile(String filePath, int[] ret) {
        return unavailable(ret);
    }

    public static int releaseCropBackbone(long handle) {
        return 0;
    }

    public static long initDetFromFile(String filePath, int[] ret) {
        return unavailable(ret);
    }

    public static int releaseDet(long handle) {
        return 0;
    }

    public static int executeDet(long handle, byte[] imageBytes, int width, int height, float dpi) {
        return ERROR_UNAVAILABLE;
    }

    public static long initPipeline(int[] ret) {
        unavailable(ret);
        return -1L;
    }

    public static int releasePipeline(long handle) {
        return 0;
    }

    public static Rect[] runCropPipeline(long handle, long backboneHandle, long detHandle, long cropHandle,
                                         byte[] imageBytes, int width, int height, float[] sampleWindowSize,
                                         Rect[] srcRegion, int[] ret) {
        unavailable(ret);
        return new Rect[0];
    }
}
