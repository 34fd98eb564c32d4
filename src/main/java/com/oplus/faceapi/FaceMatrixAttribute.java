/*
 * Computes face attributes through a matrix attribute handle that is created from the model file
 * and freed by releaseHandle. Bitmaps are made ARGB_8888, written into a buffer of four bytes per
 * pixel and passed as BGRA8888 to the byte-array overload. That overload calls the native matrix
 * routine and passes the status left in mResultCode[0] to checkResultCode. It mirrors
 * FaceAttribute except for the handle type and the four-byte pixel format.
 */
package com.oplus.faceapi;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.faceapi.model.FaceAttrInfo;
import com.oplus.facedetectionapi.model.CvPixelFormat;
import com.oplus.facedetectionapi.model.FaceConfig;
import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.facedetectionapi.utils.ColorConvertUtil;

public class FaceMatrixAttribute extends FaceHandleBase {
    /**
     * Shares its log tag with FaceAttribute, so warnings from the two classes look the same in the
     * log.
     */
    private static final String TAG = "FaceAttribute";
    private static final boolean DEBUG = true;

    public FaceMatrixAttribute(String modelFile) {
        init(modelFile);
    }

    public FaceMatrixAttribute(String modelFile, FaceConfig.FaceImageResize resizeWidth) {
        // The resize flag is ORed with the 240-point key point flag; the one-argument constructor
        // uses the 320-wide resize flag alone.
        init(modelFile, resizeWidth.getValue() | FaceConfig.FaceKeyPointCount.POINT_COUNT_240.getValue());
    }

    private void init(String modelFile) {
        init(modelFile, FaceConfig.FaceImageResize.RESIZE_320W.getValue());
    }

    private void init(String modelFile, int resizeFlags) {
        mCvFaceHandle = FaceLibrary.cvFaceCreateMatrixAttribute(modelFile, resizeFlags);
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
            // A copy is made only when the config differs, so the caller's bitmap is left
            // unchanged.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            byte[] frameBuffer;
            if (buffer == null) {
                frameBuffer = createBufferIfNeed(bitmap.getWidth(), bitmap.getHeight());
            } else {
                // For BGRA a full frame is four bytes per pixel, so this check matches the data
                // written: a 100 by 50 bitmap needs 20000 bytes, and any other length throws a
                // RuntimeException.
                if (buffer.length != bitmap.getWidth() * bitmap.getHeight() * 4) {
                    throw new RuntimeException("detect buffer is illegal !");
                }
                frameBuffer = buffer;
            }
            ColorConvertUtil.getBGRFromBitmap(bitmap, frameBuffer);
            // The stride is width times four, which is 400 for a 100-pixel-wide bitmap.
            return attribute(frameBuffer, CvPixelFormat.BGRA8888,
                    bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth() * 4, faceInfo);
        } else {
            Log.w(TAG, "image is null or Recycled");
            // A null or recycled bitmap gives null instead of an exception.
            return null;
        }
    }

    @Override
    public void releaseHandle() {
        FaceLibrary.cvFaceDestroyMatrixAttribute(mCvFaceHandle);
    }
}
