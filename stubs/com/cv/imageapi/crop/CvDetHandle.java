// Stand-in for the image analysis SDK (outside code that no registry serves): only what the app calls.
package com.cv.imageapi.crop;

/** Subject-detection model handle of the crop pipeline; the native init writes its status into ret. */
public class CvDetHandle extends CvHandleBase {
    public CvDetHandle() {
        super("CvDetHandle");
    }

    @Override
    public long initFromNative(String filePath) {
        return CvCropJNILib.initDetFromFile(filePath, ret);
    }

    @Override
    public int releaseFromNative() {
        return CvCropJNILib.releaseDet(handle);
    }

    @Override
    public int executeFromNative(byte[] imageBytes, int width, int height, float dpi) {
        return CvCropJNILib.executeDet(handle, imageBytes, width, height, dpi);
    }
}
