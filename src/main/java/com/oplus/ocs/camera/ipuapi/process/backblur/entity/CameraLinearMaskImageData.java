/*
 * Wraps one Android Bitmap, which BackBlurInitParameter holds as its linear-mask image.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.entity;

import android.graphics.Bitmap;

public class CameraLinearMaskImageData {

    // image data
    public Bitmap imageData;
}
