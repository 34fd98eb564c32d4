/*
 * Loader job that fetches a bitmap, resizes it and runs one face detection with the given engine.
 * An adapter, if set, takes precedence over a directly passed bitmap, and the adapter's watermark
 * record is tried before its current bitmap. The job checks cancellation both before and after
 * detection, so a cancel during detection still yields RESULT_CANCEL.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

public class FaceDetectTask implements AsyncLoader.Job<Integer> {

    private static final String TAG = "FaceDetectTask";

    public Bitmap mBitmap;

    public final IFaceDetectEngine mFaceEngine;

    public EditorPhotoDataAdapter mPhotoAdapter;

    public FaceDetectTask(IFaceDetectEngine faceEngine, EditorPhotoDataAdapter adapter) {
        mFaceEngine = faceEngine;
        mPhotoAdapter = adapter;
    }

    public FaceDetectTask(IFaceDetectEngine faceEngine, Bitmap bitmap) {
        mFaceEngine = faceEngine;
        mBitmap = bitmap;
    }

    /**
     * Reports not ready when no engine was given.
     */
    @Override public boolean onPrepare() {
        return mFaceEngine != null;
    }

    @Override public Integer onRun(AsyncLoader.JobContext context) {
        if (context != null && context.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return BeautyFacePreProcessEngine.RESULT_CANCEL;
        }

        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        // Stays RESULT_FAILED when no bitmap is available, and the engine is then not called.
        int result = BeautyFacePreProcessEngine.RESULT_FAILED;
        if (mPhotoAdapter != null) {
            bitmap = mPhotoAdapter.getWatermarkOperationRecord().getCurrentBitmap();
            if (bitmap == null) {
                bitmap = mPhotoAdapter.getCurrentBitmapRef();
            }
            if (bitmap != null) {
                // Both sources are resized with the same 960 long-side limit before detection.
                bitmap = BitmapUtils.resizeByLongSide(bitmap, 960, false);
            }
        } else if (mBitmap != null) {
            bitmap = BitmapUtils.resizeByLongSide(mBitmap, 960, false);
        } else {
            GLog.w(TAG, "onRun, param is invalid!");
        }

        if (bitmap != null) {
            result = mFaceEngine.detectFace(bitmap);
        }
        GLog.d(TAG, "onRun, time: " + GLog.getTime(startTime));

        // The detection result, including any face flag it set on the engine, is discarded here in
        // favour of RESULT_CANCEL.
        if (context != null && context.isCancelled()) {
            GLog.d(TAG, "onRun, result cancelled!");
            return BeautyFacePreProcessEngine.RESULT_CANCEL;
        }
        return result;
    }

    @Override public boolean onRelease() {
        return false;
    }
}
