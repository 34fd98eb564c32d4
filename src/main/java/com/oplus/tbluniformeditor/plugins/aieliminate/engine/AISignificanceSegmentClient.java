/*
 * Holds an optional matting client that refines a selection from a source bitmap, a segmentation
 * mask, a trimap, serialized segment data and layer tags. All three methods are synchronized on
 * the instance, so detect never overlaps a release that is tearing the client down. If
 * construction fails, or once release has run, detect returns null.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.oplus.meowaigc.client.IntelligentRepeatMattingClient;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.util.List;

/**
 * AI分割重要区域客户端
 */
public class AISignificanceSegmentClient {
    private static final String TAG = LogTags.getPluginsImplTag("AISignificanceSegmentClient");
    /**
     * Null until init succeeds, and null again after release.
     */
    private IntelligentRepeatMattingClient mClient;

    public synchronized void init(Context context) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            mClient = new IntelligentRepeatMattingClient(context);
            LogUtil.d(TAG, "[init] cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        } catch (Exception e) {
            // A failed construction leaves mClient as it was, so a later detect returns null.
            LogUtil.e(TAG, "[init] error, " + e.getMessage());
        }
    }

    public synchronized void release() {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
    }

    public synchronized Bitmap detect(Bitmap source, Bitmap mask, Bitmap trimap, String segmentData,
                                                        List<Integer> tags) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            Bitmap result = null;
            // Without a client the call still logs timing and returns null, the same as a failed
            // call.
            if (mClient != null) {
                result = mClient.process(source, mask, trimap, segmentData, tags);
            }
            LogUtil.d(TAG, "[detect] cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "[detect] error, " + e.getMessage());
        }
        return null;
    }
}
