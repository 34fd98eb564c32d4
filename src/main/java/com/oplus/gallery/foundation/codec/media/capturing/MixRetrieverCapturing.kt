/*
 * Extracts video frames with MediaMetadataRetriever first and falls back to
 * MeicamVideoThumbnailDecoder when that returns no frame. The retriever is bound to the uri at
 * construction. A fallback decoder is created only on failure and is kept in fallbackDecoder until
 * the next failure or until close. Results are posted to the Handler when one is given.
 */
package com.oplus.gallery.foundation.codec.media.capturing

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.videoframe.MeicamVideoThumbnailDecoder
import java.io.IOException

/**
 * 联合 meicam 提供的视频帧抽取器和 android 的 [MediaMetadataRetriever]，优先使用 [MediaMetadataRetriever]。
 */
class MixRetrieverCapturing(
    private val context: Context,
    private val uri: Uri,
    private val handler: Handler?,
) : ICapturing {
    private val retriever: MediaMetadataRetriever = MediaMetadataRetriever().apply {
        setDataSource(context, uri)
    }

    // MediaMetadataRetriever 抽帧失败时创建的备用解码器
    private var fallbackDecoder: MeicamVideoThumbnailDecoder? = null

    @WorkerThread
    @Suppress("DEPRECATION")
    override fun capture(timeUs: Long, onCaptured: (Bitmap?) -> Unit) {
        val start = System.currentTimeMillis()

        // OPTION_CLOSEST asks for the frame nearest timeUs, which need not be a sync frame.
        val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        if (frame != null) {
            GLog.d(TAG, "capture with MediaMeteDataRetriever, cost time:${System.currentTimeMillis() - start}")
            handler?.post { onCaptured(frame) }
                ?: onCaptured(frame)
        } else {
            // This local shadows the retriever field and refers to a new fallback decoder.
            val retriever = MeicamVideoThumbnailDecoder()
            GLog.w(TAG, "capture with MediaMeteDataRetriever fail, try with MeicamVideoThumbnailDecoder")
            // Each failed capture replaces the decoder. The previous one is closed first, so at
            // most one fallback decoder stays open.
            fallbackDecoder?.close()
            fallbackDecoder = retriever
            retriever.setDataSource(context, uri)
            val output = retriever.decodeFrameBitmapAtTime(timeUs, -1)
            if (output != null) {
                GLog.d(TAG) {
                    "capture with MeicamVideoThumbnailDecoder, cost time:${System.currentTimeMillis() - start}"
                }

                handler?.post { onCaptured(output) }
                    ?: onCaptured(output)
            } else {
                GLog.w(TAG) {
                    "capture with MeicamVideoThumbnailDecoder fail, return null! cost time:${System.currentTimeMillis() - start}"
                }
                // This null result is delivered directly on the calling thread, even when a
                // Handler is set.
                onCaptured(null)
            }
        }
    }

    /**
     * Releases the retriever and, if any capture fell back, the last fallback decoder.
     */
    @Throws(IOException::class)
    override fun close() {
        retriever.close()
        fallbackDecoder?.close()
    }

    internal companion object {
        const val TAG = "MixRetrieverCapturing"
    }
}
