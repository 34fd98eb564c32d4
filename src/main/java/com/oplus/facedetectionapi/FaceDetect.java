package com.oplus.facedetectionapi;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.facedetectionapi.model.CvPixelFormat;
import com.oplus.facedetectionapi.model.FaceConfig;
import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.facedetectionapi.model.FaceOrientation;
import com.oplus.facedetectionapi.utils.ColorConvertUtil;

/**
 * Java wrapper around one native detector handle. The handle is created in the constructor and
 * freed only by releaseHandle.
 */
public class FaceDetect extends FaceHandleBase {

    /**
     * Constructor function: In order to use other functions of FaceDetect, firstly should create FaceDetect object.
     */
    public FaceDetect() {
        this(null, null, null);
    }

    /**
     * Asks the native library to show its inside model.
     */
    public static void showInsideModel() {
        FaceDetectionLibrary.cvFaceShowInsideModel();
    }

    /**
     * @param bBitap bitmap to detect faces in
     * @return FaceInfo array, which including in bBitap.
     * @see #detect(Bitmap, FaceOrientation)
     */
    public FaceInfo[] detect(Bitmap bBitap) {
        // Assumes an upright image.
        return detect(bBitap, FaceOrientation.UP);
    }

    /**
     * get current mode's threshold, if you want use your own, use setFaceThreshold to change it.
     *
     * @return faces's threshold value.
     */
    public float getFaceThreshold() {
        // The native call fills mResultCode, but it is not checked here, unlike in
        // setFaceThreshold.
        return FaceDetectionLibrary.getDetectThreshold(mCvFaceHandle, mResultCode);
    }

    /**
     * Call this function to free memory must.
     */
    @Override
    public void releaseHandle() {
        // Frees the native detector. mCvFaceHandle keeps its old value afterwards, so this object
        // must not be used after this call.
        FaceDetectionLibrary.cvFaceDestroyDetector(mCvFaceHandle);
    }

    /**
     * if you want use your own threshold, use this function to change it.
     *
     * @param threshold threshold
     * @see #getFaceThreshold()
     */
    public void setFaceThreshold(float threshold) {
        FaceDetectionLibrary.setDetectThreshold(mCvFaceHandle, threshold, mResultCode);
        // The native call reports its status in the first slot of mResultCode.
        checkResultCode(mResultCode[0]);
    }

    /**
     * create face detect native handle, user face detect functions must create native handle firstly!
     *
     * @param faceImageResize see at {@link com.oplus.facedetectionapi.model.FaceConfig.FaceImageResize FaceConfig}.FaceImageResize
     * @see #FaceDetect(String, com.oplus.facedetectionapi.model.FaceConfig.FaceImageResize, com.oplus.facedetectionapi.model.FaceConfig.FaceKeyPointCount) FaceDetect(String, FaceImageResize, FaceKeyPointCount)
     */
    public FaceDetect(FaceConfig.FaceImageResize faceImageResize) {
        this(null, faceImageResize, null);
    }

    /**
     * @param bBitmap bitmap to detect faces in
     * @param orientation orientation of the image
     * @return FaceInfo array, which including in bBitmap.
     * @see #detect(Bitmap, FaceOrientation, byte[])
     */
    public FaceInfo[] detect(Bitmap bBitmap, FaceOrientation orientation) {
        return detect(bBitmap, orientation, null);
    }

    /**
     * create face detect native handle, user face detect functions must create native handle firstly!
     *
     * @param image_resize    see at {@link com.oplus.facedetectionapi.model.FaceConfig.FaceImageResize FaceConfig}.FaceImageResize
     * @param face_point_flag see at {@link com.oplus.facedetectionapi.model.FaceConfig.FaceKeyPointCount FaceConfig.FaceKeyPointCount}
     * @see #FaceDetect(String, com.oplus.facedetectionapi.model.FaceConfig.FaceImageResize, com.oplus.facedetectionapi.model.FaceConfig.FaceKeyPointCount) FaceDetect(String, FaceImageResize, FaceKeyPointCount)
     */
    public FaceDetect(FaceConfig.FaceImageResize image_resize, FaceConfig.FaceKeyPointCount face_point_flag) {
        this(null, image_resize, face_point_flag);
    }

    public FaceInfo[] detect(Bitmap bBitmap, FaceOrientation orientation, byte[] conversionBuffer) {
        // Null or recycled input yields null, not an empty array, so callers must check for null.
        if (bBitmap == null || bBitmap.isRecycled()) {
            Log.w("FaceDetect", "detect image is null or Recycled");
            return null;
        } else if (bBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            // Conversion makes a new immutable ARGB_8888 copy, so the caller's bitmap is never
            // changed. The copy also supplies the width and height used below.
            bBitmap = bBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        if (conversionBuffer == null) {
            // Without a caller buffer, one is obtained here on every call. Passing a buffer lets
            // callers reuse it across frames. It must hold at least 3 * width * height bytes,
            // which is 921600 for 640x480.
            conversionBuffer = createBufferIfNeed(bBitmap.getWidth(), bBitmap.getHeight());
        }

        ColorConvertUtil.getBGRFromBitmap(bBitmap, conversionBuffer);
        // BGR888 packs three bytes per pixel with no row padding, so the stride is 3 * width. A
        // 640-wide image gives 1920 bytes per row.
        return detect(conversionBuffer, CvPixelFormat.BGR888, bBitmap.getWidth(), bBitmap.getHeight(),
                3 * bBitmap.getWidth(), orientation);
    }

    /**
     * Creates the native detector handle; null arguments take the defaults.
     *
     * @param modelPath modelPath
     * @param imageResize imageResize
     * @param facePointFlag facePointFlag
     */
    public FaceDetect(String modelPath,
                      FaceConfig.FaceImageResize imageResize,
                      FaceConfig.FaceKeyPointCount facePointFlag) {
        // Null options fall back to the default resize and 21 key points.
        if (imageResize == null) {
            imageResize = FaceConfig.FaceImageResize.DEFAULT_CONFIG;
        }

        if (facePointFlag == null) {
            facePointFlag = FaceConfig.FaceKeyPointCount.POINT_COUNT_21;
        }

        // Resize and key point options travel to the native side as one flag word built by bitwise
        // OR. A null modelPath is passed through unchanged.
        mCvFaceHandle = FaceDetectionLibrary.cvFaceCreateDetector(modelPath, imageResize.getValue()
                | facePointFlag.getValue());
        Log.v("FaceDetect", "FaceDetect Create Handle:" + mCvFaceHandle);
    }

    /**
     * Detects faces in raw pixel data.
     *
     * @param pixels pixels
     * @param imageFormat imageFormat
     * @param width width
     * @param height height
     * @param stride stride
     * @param orientation orientation
     * @return FaceInfo array, which including in data.
     */
    public FaceInfo[] detect(int[] pixels, CvPixelFormat imageFormat, int width, int height,
                 int stride, FaceOrientation orientation) {
        // The native call writes its status into mResultCode, and that status is checked before
        // the faces are returned.
        FaceInfo[] faceInfo = FaceDetectionLibrary.cvFaceDetectInts(mCvFaceHandle, pixels,
                imageFormat.getValue(), width, height, stride, orientation.getValue(), mResultCode);
        checkResultCode();
        return faceInfo;
    }


    public FaceInfo[] detect(byte[] pixels, CvPixelFormat imageFormat, int width, int height, int stride,
                 FaceOrientation orientation) {
        // As with the int variant, the status is checked before the faces are returned.
        FaceInfo[] faceInfo = FaceDetectionLibrary.cvFaceDetectBytes(mCvFaceHandle, pixels, imageFormat.getValue(),
                width, height, stride, orientation.getValue(), mResultCode);
        checkResultCode();
        return faceInfo;
    }
}
