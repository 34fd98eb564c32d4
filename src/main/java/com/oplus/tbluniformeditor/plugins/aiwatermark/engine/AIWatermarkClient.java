/*
 * Embeds a hidden text watermark into a bitmap through an ImplicitWaterMaskClient. init creates
 * the client and must run before generateWatermarkBitmap; until then generation logs and returns
 * null. release stops the client and clears the field, so init is needed again afterwards.
 * Exceptions thrown during generation, including a null input bitmap, are logged and returned as
 * null, so callers treat null as failure.
 */
package com.oplus.tbluniformeditor.plugins.aiwatermark.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.client.ImplicitWaterMaskClient;
import com.oplus.aiunit.vision.result.picture.ImplicitWaterMaskItem;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

public class AIWatermarkClient {
    private static final String TAG = LogTags.getPluginsImplTag(AIWatermarkClient.class.getSimpleName());
    /**
     * The item's region is the origin plus the full bitmap size, e.g. 0, 0, 1080, 1920 for a
     * 1080x1920 input.
     */
    private static final int WATER_MARK_POSITION_X = 0;
    private static final int WATER_MARK_POSITION_Y = 0;
    /**
     * Null until init succeeds, and null again after release; generateWatermarkBitmap checks it
     * before use.
     */
    private ImplicitWaterMaskClient mDetector;

    public Bitmap generateWatermarkBitmap(Bitmap inputBitmap, String hiddenTextWatermark) {
        Bitmap watermarkBitmap;
        try {
            long start = SystemClock.elapsedRealtime();
            if (null == mDetector) {
                LogUtil.e(TAG, "[generateWatermarkBitmap] waterMaskDetector is null, check whether init() is called");
                return null;
            }
            // The library item takes every value as a string, so the coordinates and the input's
            // width and height go through String.valueOf.
            ImplicitWaterMaskItem inputImplicitWaterMaskItem =
                    new ImplicitWaterMaskItem(hiddenTextWatermark,
                                              String.valueOf(WATER_MARK_POSITION_X),
                                              String.valueOf(WATER_MARK_POSITION_Y),
                                              String.valueOf(inputBitmap.getWidth()),
                                              String.valueOf(inputBitmap.getHeight()));
            // The result is passed back unchecked, so a null from process also reaches the caller
            // as null.
            watermarkBitmap = mDetector.process(inputBitmap, inputImplicitWaterMaskItem);
            LogUtil.d(TAG, "[generateWatermarkBitmap] end, cost time: "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
            return watermarkBitmap;
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[generateWatermarkBitmap] error, "), TAG);
        }
        return null;
    }

    /**
     * Meant to run off the main thread; the construction time is logged. If the constructor
     * throws, the exception is logged and mDetector keeps its previous value.
     */
    @WorkerThread
    public void init(Context context) {
        try {
            long start = SystemClock.elapsedRealtime();
            mDetector = new ImplicitWaterMaskClient(context);
            LogUtil.d(TAG, "[init] cost time: " + (SystemClock.elapsedRealtime() - start) + " ms");
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[init] error, "), TAG);
        }
    }

    /**
     * Because the field is nulled after stop, a second call does nothing.
     */
    public void release() {
        if (null != mDetector) {
            mDetector.stop();
            mDetector = null;
        }
    }
}
