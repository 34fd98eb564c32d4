/*
 * Extracts single video frames through MeicamVideoThumbnailDecoder. The decoder is bound to the
 * uri when the object is built and released in close. capture delivers its Bitmap, or null, on the
 * given Handler when one exists.
 */
package com.oplus.gallery.foundation.codec.media.capturing

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.videoframe.MeicamVideoThumbnailDecoder

/**
 * 使用美摄的 [MeicamVideoThumbnailDecoder] 抽取视频帧。
 */
internal class MeicamRetrieverCapturing(
    context: Context,
    uri: Uri,
    private val handler: Handler?,
) : ICapturing {
    /**
     * The data source is set once here, so every capture call reuses the same decoder.
     */
    private val decoder = MeicamVideoThumbnailDecoder().apply {
        setDataSource(context, uri)
    }

    @WorkerThread
    override fun capture(timeUs: Long, onCaptured: (Bitmap?) -> Unit) {
        // Failures are logged, and onCaptured receives null for them.
        val output = runCatching {
            decoder.decodeFrameBitmapAtTime(timeUs, -1)
        }.onFailure { e ->
            GLog.e(TAG, "[capture], decode frame bitmap at time error", e)
        }.getOrNull()
        // With a Handler, the callback is posted to that thread; without one, it runs
        // synchronously on the calling worker thread.
        handler?.post { onCaptured(output) }
            ?: onCaptured(output)
    }

    override fun close() {
        decoder.close()
    }

    internal companion object {
        const val TAG = "MeicamRetrieverCapturing"
    }
}
