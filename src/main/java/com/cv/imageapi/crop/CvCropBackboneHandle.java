/*
 * Binds CvHandleBase to the native load and release calls for the crop backbone; execute does
 * nothing and returns 0, so a success is logged without any native run.
 */
package com.cv.imageapi.crop;

public class CvCropBackboneHandle extends CvHandleBase{

    public CvCropBackboneHandle() {
        super("CvCropBackboneHandle");
    }

    @Override
    public long initFromNative(String filePath) {
        return CvCropJNILib.initCropBackboneFromFile(filePath, ret);
    }

    @Override
    public int releaseFromNative() {
        return CvCropJNILib.releaseCropBackbone(handle);
    }

    @Override
    public int executeFromNative(byte[] imageBytes, int width, int height, float dpi) {
        return 0;
    }
}
