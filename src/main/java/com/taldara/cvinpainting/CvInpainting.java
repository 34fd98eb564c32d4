/*
 * Wraps a native inpainting engine behind int status codes. initInpainting obtains a native
 * handle, and doInpainting validates the bitmap, optional mask, trace and diameter. It then thins
 * the trace into packed integer x,y pairs and passes them with the handle to the JNI library.
 * release frees the handle. nativeHandle is the shared state, with -1 meaning no native instance,
 * so calls must run init, then inpaint, then release.
 */
package com.taldara.cvinpainting;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.oplus.aiunit.vision.AiUnitUtils;

import java.util.List;

public class CvInpainting {
    private static final String TAG = "CV_INPAINTING";
    /**
     * -1 means uninitialised; initInpainting calls native code only while it is -1, and release
     * resets it to -1.
     */
    public long nativeHandle = -1L;

    public static final int E_OK = 0;
    public static final int E_INVALIDARG = -1;
    public static final int E_HANDLE = -2;
    public static final int E_OUTOFMEMORY = -3;
    public static final int E_FAIL = -4;
    public static final int E_DELNOTFOUND = -5;
    public static final int E_INVALID_PIXEL_FORMAT = -6;
    public static final int E_FILE_NOT_FOUND = -10;
    public static final int E_INVALID_FILE_FORMAT = -11;

    /**
     * Native init writes its status into element 0, which initInpainting returns; the element
     * holds -1 until init runs.
     */
    public int[] initErrorBuffer = new int[]{-1};

    /**
     * Checks run in a fixed sequence and the first failure decides the code. For example, an
     * uninitialised handle returns E_HANDLE before the bitmap is looked at, and a 5000x100 mutable
     * ARGB_8888 bitmap returns E_INVALIDARG on the 4096 limit.
     */
    public final int validateArgs(Bitmap image, List<PointF> traceLine, float diameter) {
        if (nativeHandle < 0) {
            Log.e(TAG, "Inpainting has not been init!");
            return E_HANDLE;
        }

        if (image.isRecycled()) {
            Log.e(TAG, "Bitmap has been recycled!\n");
            return E_INVALIDARG;
        }

        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.e(TAG, "Invalid pixel format!");
            return E_INVALID_PIXEL_FORMAT;
        }

        if (!image.isMutable()) {
            Log.e(TAG, "bitmap not mutable!");
            return E_INVALIDARG;
        }

        if (image.getWidth() > 4096 || image.getHeight() > 4096) {
            Log.e(TAG, "bitmap resolution beyond 4096!");
            return E_INVALIDARG;
        }

        // Rejects traces of 0 or 1 points, since a stroke needs at least two.
        if (traceLine.size() < 2) {
            Log.e(TAG, "Empty point list!");
            return E_INVALIDARG;
        }

        // Any diameter below 1, such as 0.5, is rejected, because the cast to int later would turn
        // it into 0.
        if (diameter < 1) {
            Log.e(TAG, "Radius must above 1!");
            return E_INVALIDARG;
        }
        return E_OK;
    }

    // Packs the trace as x,y pairs, skipping points within 3 px of the last kept point.
    public final int packPoints(List<PointF> traceLine, int[] tracePoints) {
        int pointCount;
        {
            float xThresh = 3;
            float yThresh = 3;
            float xDiff;
            float yDiff;

            // The first point is always kept. Kept point k (counting from 1) is stored at indexes
            // 2k-2 and 2k-1, so tracePoints must hold at least twice traceLine.size() ints.
            pointCount = 1;
            tracePoints[pointCount * 2 - 2] = (int) traceLine.get(0).x;
            tracePoints[pointCount * 2 - 1] = (int) traceLine.get(0).y;

            for (int i = 1; i < traceLine.size(); i++) {
                // Distance is measured from the last kept point, truncated to int, not from the
                // previous input point, so a slow drift builds up until it passes the threshold.
                xDiff = Math.abs(tracePoints[pointCount * 2 - 2] - traceLine.get(i).x);
                yDiff = Math.abs(tracePoints[pointCount * 2 - 1] - traceLine.get(i).y);

                // A point is dropped only when both offsets are at most 3. For example, with last
                // kept point (10,10), the point (12,13) is skipped, while (14,10) is kept because
                // its x offset is 4.
                if (!(xDiff > xThresh) && !(yDiff > yThresh)) {
                    continue;
                }
                pointCount += 1;

                tracePoints[pointCount * 2 - 2] = (int) traceLine.get(i).x;
                tracePoints[pointCount * 2 - 1] = (int) traceLine.get(i).y;
            }
            // Only logs the problem; each caller checks the returned count itself.
            if (pointCount < 2) {
                Log.e(TAG, "Inpainting need more point!");
            }
        }
        return pointCount;
    }

    public int doInpainting(Bitmap image, List<PointF> traceLine, float diameter) {
        int validateCode = validateArgs(image, traceLine, diameter);
        if (validateCode != E_OK) {
            return validateCode;
        }
        // Sized for the worst case in which every input point survives thinning.
        int[] tracePoints = new int[traceLine.size() * 2];
        int pointCount = packPoints(traceLine, tracePoints);
        // Thinning can collapse a valid two-point trace into one point, for example when both
        // points lie within 3 px, so the count is checked again.
        if (pointCount < 2) return E_INVALIDARG;

        // The diameter is truncated toward zero, so 7.9 is sent as 7.
        int nret = CvInpaintingJNILib.doInpainting(image, tracePoints, pointCount, (int) diameter, nativeHandle);
        if (nret != E_OK) AiUnitUtils.logErrorWithTag("Do inpainting fail, error code ", nret, TAG);
        return nret;
    }

    public int doInpainting(Bitmap image, Bitmap mask, List<PointF> traceLine, float diameter) {
        int validateCode = E_OK;
        // The mask checks run before validateArgs, so a size or mutability mismatch is reported
        // even when the engine was never initialised.
        if (mask.getHeight() != image.getHeight() || mask.getWidth() != image.getWidth()) {
            Log.e(TAG, "mask not math image!");
            validateCode = E_INVALIDARG;
        } else if (!mask.isMutable()) {
            Log.e(TAG, "mask not mutable!");
            validateCode = E_INVALIDARG;
        } else
            validateCode = validateArgs(image, traceLine, diameter);
        if (validateCode != E_OK) {
            return validateCode;
        }

        int[] tracePoints = new int[traceLine.size() * 2];
        int pointCount = packPoints(traceLine, tracePoints);
        if (pointCount < 2) return E_INVALIDARG;

        // The same variable carries the native result, and it is logged only when that result is
        // not E_OK.
        validateCode = CvInpaintingJNILib.doInpaintingWithMask(image, mask, tracePoints, pointCount, (int) diameter, nativeHandle);
        if (validateCode != E_OK) AiUnitUtils.logErrorWithTag("Do inpainting fail, error code ", validateCode, TAG);
        return validateCode;
    }

    public int initInpainting() {
        // A repeated init is harmless: it keeps the existing handle and reports E_OK without
        // touching the error buffer.
        if (nativeHandle != -1L) {
            Log.w(TAG, "Inpainting has been init!");
            return E_OK;
        }

        // The handle is stored whatever native init returns, and the status comes back only
        // through the buffer.
        nativeHandle = CvInpaintingJNILib.initCvInpaintingFromBuffer(initErrorBuffer);
        return initErrorBuffer[0];
    }

    public void release() {
        // Releasing twice, or before init, only logs a warning, which keeps release idempotent.
        if (nativeHandle == -1L) {
            Log.w(TAG, "Inpainting has not been init!");
            return;
        }

        CvInpaintingJNILib.release(nativeHandle);
        // Resetting to -1 lets initInpainting create a new native instance later.
        nativeHandle = -1L;
    }

    public void setDebug() {
        CvInpaintingJNILib.setDebug();
    }

    public String getVersion() {
        return "1.6.2";
    }
}
