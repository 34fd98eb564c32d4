/*
 * Binds CvHandleBase to the native load and release calls for the crop model; its execute step
 * does nothing and reports status 0.
 */
package com.cv.imageapi.crop;

public class CvCropHandle extends CvHandleBase {
    public CvCropHandle() {
        super("CvCropHandle");
    }

    @Override
    public long initFromNative(String filePath) {
        return CvCropJNILib.initCropFromFile(filePath, ret);
    }

    @Override
    public int releaseFromNative() {
        return CvCropJNILib.releaseCrop(handle);
    }

    @Override
    public int executeFromNative(byte[] imageBytes, int width, int height, float dpi) {
        return 0;
    }

}
