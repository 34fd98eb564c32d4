/*
 * Wraps one IntelligentRepeatMattingClient: init builds it from a Context and initializes it
 * synchronously, detect hands the original bitmap, both masks, segment data and layer ids to its
 * process call, and release destroys it. The three methods are synchronized on the instance, so
 * detect never overlaps init or release, and failures in init and detect are logged instead of
 * thrown.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.eraser.client.IntelligentRepeatMattingClient
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * SignificanceSegmentClient，封装IntelligentRepeatMattingClient的初始化、检测与释放
 */
class SignificanceSegmentClient {
    companion object {
        private const val TAG = "SignificanceSegmentClient"
    }

    /**
     * Null until init runs; while it is null, detect skips process and returns null.
     */
    var repeatMattingClient: IntelligentRepeatMattingClient? = null

    @Synchronized
    fun detect(
        originBitmap: Bitmap,
        segmentMask: Bitmap,
        pathMask: Bitmap,
        segmentData: String,
        layerIds: List<Int>
    ): Bitmap? {
        // An exception from process is logged and turned into a null result.
        return runCatching {
            val start = System.currentTimeMillis()
            val result = repeatMattingClient?.process(
                originBitmap,
                segmentMask,
                pathMask,
                segmentData,
                layerIds
            )
            GLog.d(TAG, "[detect] cost time:${GLog.getTime(start)}ms, result:$result")
            result
        }.onFailure { throwable ->
            GLog.e(TAG, "[detect] error", throwable)
        }.getOrNull()
    }

    @Synchronized
    fun init(context: Context) {
        runCatching {
            val start = System.currentTimeMillis()
            repeatMattingClient = IntelligentRepeatMattingClient(context)
            repeatMattingClient?.initSync()
            GLog.d(TAG, "[init] cost time:${GLog.getTime(start)}ms")
        }.onFailure { throwable ->
            GLog.e(TAG, "[init] error", throwable)
        }
    }

    @Synchronized
    fun release() {
        repeatMattingClient?.destroy()
    }
}
