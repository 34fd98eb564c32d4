/*
 * Bundles set-up inputs in public fields: three raw images of one buffer type, a linear-mask
 * Bitmap wrapper and the tuning parameters.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.entity;

import com.oplus.ocs.camera.ipuapi.process.InitParameter;

public class BackBlurInitParameter implements InitParameter {
    public CameraBackBlurImageData inputImage;
    public CameraBackBlurImageData depthImage;
    public CameraBackBlurImageData spotlightImage;
    public CameraBackBlurParams params;
    public CameraLinearMaskImageData linearMaskImageData;
}
