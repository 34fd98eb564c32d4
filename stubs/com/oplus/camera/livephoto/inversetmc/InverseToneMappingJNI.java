package com.oplus.camera.livephoto.inversetmc;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera's inverse tone-mapping library (libOPAlgoCamITMC). The library is not
 * part of this build: openLib and init report {@link #ERROR_UNAVAILABLE}, and reading or
 * processing an image reports it too, leaving the bitmaps untouched.
 */
public class InverseToneMappingJNI {
    /** Result when the native library is missing. */
    public static final int ERROR_UNAVAILABLE = -1;

    public int openLib(String libraryPath) {
        return ERROR_UNAVAILABLE;
    }

    public int closeLib() {
        return 0;
    }

    public long getVersion() {
        return 0L;
    }

    public int init() {
        return ERROR_UNAVAILABLE;
    }

    public int unInit() {
        return 0;
    }

    public int cancel() {
        return 0;
    }

    public int readImage(Bitmap cover, Bitmap gainmap, HdrXmpInfo info) {
        return ERROR_UNAVAILABLE;
    }

    public int processImage(Bitmap image, Bitmap gainmap, HdrXmpInfo info) {
        return ERROR_UNAVAILABLE;
    }
}
