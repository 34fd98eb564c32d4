/*
 * Owns one AIWatermarkClient and records whether it has been set up, so callers can initialise
 * lazily through ifNeedInit and tear down through release. init sets up AILog with the stored
 * context, then the client, then marks the engine initialised. Generation is forwarded to the
 * client unchanged.
 */
package com.oplus.tbluniformeditor.plugins.aiwatermark.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.oplus.aiunit.core.utils.AILog;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

public class AIWatermarkEngine {
    private static final String TAG = LogTags.getPluginsImplTag(AIWatermarkEngine.class.getSimpleName());
    private final Context mContext;
    private final AIWatermarkClient mAIWatermarkClient;
    /**
     * Set at the end of a successful init and cleared by release; while it is false, release does
     * nothing.
     */
    private boolean mIsInitialized;

    public AIWatermarkEngine(Context context) {
        mContext = context;
        mAIWatermarkClient = new AIWatermarkClient();
    }

    public Bitmap generateWatermarkBitmap(Bitmap inputBitmap, String perWatermarkContent) {
        return mAIWatermarkClient.generateWatermarkBitmap(inputBitmap, perWatermarkContent);
    }

    /**
     * Guards against repeated setup; calling init directly reruns both steps and builds a new
     * client.
     */
    public void ifNeedInit() {
        if (!mIsInitialized) {
            init();
        }
    }

    public void init() {
        try {
            long start = SystemClock.elapsedRealtime();
            // AILog is set up before the client on every init; if it throws, client init is
            // skipped and the flag stays unchanged.
            AILog.init(mContext, false);
            mAIWatermarkClient.init(mContext);
            mIsInitialized = true;
            LogUtil.d(TAG, "[init] cost time: " + (SystemClock.elapsedRealtime() - start) + " ms");
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[init] error, "), TAG);
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void release() {
        if (!mIsInitialized) {
            return;
        }
        try {
            mAIWatermarkClient.release();
            // The flag is cleared only when client release does not throw, so a throwing release
            // leaves the engine marked initialised.
            mIsInitialized = false;
        } catch (Exception e) {
            BitmapSizeAppender.logException(e, LogMessageBuilder.newLogBuilder("[release] error, "), TAG);
        }
    }

}
