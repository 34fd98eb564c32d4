/*
 * Computes face attributes for one detected face through a native attribute handle stored in the
 * base class field mCvFaceHandle. Bitmaps are normalised to ARGB_8888, converted into a BGR byte
 * buffer and passed with the face to the byte-array overload. That overload calls the native
 * routine and hands the status it writes into mResultCode[0] to checkResultCode. releaseHandle
 * frees the handle created at construction.
 */
package com.oplus.faceapi;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.faceapi.model.FaceAttrInfo;
import com.oplus.facedetectionapi.model.CvPixelFormat;
import com.oplus.facedetectionapi.model.FaceConfig;
import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.facedetectionapi.utils.ColorConvertUtil;

public class FaceAttribute extends FaceHandleBase {
    private static final String TAG = "FaceAttribute";
    private static final boolean DEBUG = true;

    public FaceAttribute(String modelFile) {
        init(modelFile);
    }

    public FaceAttribute(String modelFile, FaceConfig.FaceImageResize resizeWidth) {
        // The chosen resize flag is bitwise ORed with the 240-point key point flag, whereas the
        // one-argument constructor passes the 320-wide resize flag alone.
        init(modelFile, resizeWidth.getValue() | FaceConfig.FaceKeyPointCount.POINT_COUNT_240.getValue());
    }

    private void init(String modelFile) {
        init(modelFile, FaceConfig.FaceImageResize.RESIZE_320W.getValue());
    }

    private void init(String modelFile, int resizeFlags) {
        mCvFaceHandle = FaceLibrary.cvFaceCreateAttribute(modelFile, resizeFlags);
    }

    public FaceAttrInfo attribute(byte[] frameBuffer, CvPixelFormat pixelFormat, int width, int height,
                                  int stride, FaceInfo faceInfo) {
        FaceAttrInfo faceAttrInfo = FaceLibrary.cvFaceMatrixAttributeBytes(mCvFaceHandle, frameBuffer,
                pixelFormat.getValue(), width, height, stride, faceInfo, mResultCode);
        checkResultCode(mResultCode[0]);
        return faceAttrInfo;
    }

    public FaceAttrInfo attribute(Bitmap bitmap, FaceInfo faceInfo) {
        return attribute(bitmap, faceInfo, null);
    }

    public FaceAttrInfo attribute(Bitmap bitmap, FaceInfo faceInfo, byte[] buffer) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                // A copy is made only when the config differs, so the caller's bitmap is left
                // unchanged.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            byte[] frameBuffer;
            if (buffer == null) {
                frameBuffer = createBufferIfNeed(bitmap.getWidth(), bitmap.getHeight());
            } else {
                // A supplied buffer must hold exactly four bytes per pixel, for example 20000
                // bytes for a 100 by 50 bitmap, or a RuntimeException is thrown.
                if (buffer.length != bitmap.getWidth() * bitmap.getHeight() * 4) {
                    throw new RuntimeException("detect buffer is illegal !");
                }
                frameBuffer = buffer;
            }
            ColorConvertUtil.getBGRFromBitmap(bitmap, frameBuffer);
            // The stride is three bytes per pixel for BGR888, so a 100-pixel-wide bitmap gives a
            // stride of 300.
            return attribute(frameBuffer, CvPixelFormat.BGR888,
                    bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * 3, faceInfo);
        } else {
            Log.w(TAG, "image is null or Recycled");
            // A null or recycled bitmap gives null instead of an exception.
            return null;
        }
    }

    @Override
    public void releaseHandle() {
        FaceLibrary.cvFaceDestroyAttribute(mCvFaceHandle);
    }
}
