/*
 * Pulls video frames as bitmaps through a platform MediaMetadataRetriever. A caller sets a data
 * source first, may then call setThumbnailSize to work out a scaled frame size from the video's
 * own dimensions, and then decodes frames at given times. close releases the retriever and sets it
 * to null, after which isValid is false and decoding returns null. Setup failures are logged and
 * swallowed, not thrown.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.FileDescriptor
import kotlin.math.roundToInt

internal class PlatformVideoThumbnailDecoder : VideoThumbnailDecoder() {
    /**
     * Nullable so that close can drop it, which is why every use goes through a null check.
     */
    private var metadataRetriever: MediaMetadataRetriever? = MediaMetadataRetriever()
    /**
     * Target frame size stored by setThumbnailSize; zero means no size is known.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Any failure is logged and swallowed, so a bad source shows up later as null frames, not as
     * an exception.
     */
    private fun runGuarded(block: () -> Unit) {
        runCatching { block() }.onFailure { e ->
            GLog.e(TAG, " setDataSource, init source fail $e")
        }
    }

    override fun isValid(): Boolean = metadataRetriever != null

    override fun setThumbnailSize(dstSize: Int) {
        if (dstSize <= 0) return
        runCatching {
            // Reads the video's dimensions from metadata, so a data source must be set first;
            // missing metadata becomes "0".
            height = Integer.decode(metadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                ?: "0")
            width = Integer.decode(metadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?: "0")
            if (height != 0 && width != 0) {
                val dstRatio = dstSize.toFloat() / width
                val dstRatio2 = dstSize.toFloat() / height
                // Taking the larger ratio brings the shorter side to dstSize. For example,
                // 1920x1080 with dstSize 540 gives ratios 0.28 and 0.5, so the size becomes
                // 960x540.
                val ratio = maxOf(dstRatio, dstRatio2)
                // Only shrinks; a video already at or under dstSize keeps its own size.
                if (ratio < 1.0f) {
                    width = (width * ratio).roundToInt()
                    height = (height * ratio).roundToInt()
                }
            }
        }.onFailure { exp ->
            width = 0
            height = 0
            GLog.e(TAG, "setThumbnailSize, extract metadata failed $exp")
        }
    }

    override fun setDataSource(fd: FileDescriptor) {
        GLog.i(TAG, "setDataSource, fileDescriptor : $fd")
        runGuarded { metadataRetriever?.setDataSource(fd) }
    }

    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        GLog.i(TAG, "setDataSource, offset : $offset, length : $length")
        runGuarded { metadataRetriever?.setDataSource(fd, offset, length) }
    }

    override fun setDataSource(path: String) {
        runGuarded { metadataRetriever?.setDataSource(path) }
    }

    override fun setDataSource(context: Context, uri: Uri) {
        GLog.i(TAG, "setDataSource, Uri : $uri")
        runGuarded { metadataRetriever?.setDataSource(context, uri) }
    }

    override fun close() {
        runCatching {
            metadataRetriever?.release()
            metadataRetriever = null
        }.onFailure { exp ->
            GLog.e(TAG, "close, retriever release failed $exp")
        }
    }

    override fun decodeFrameBitmapAtTime(timeUs: Long, dstSize: Int): Bitmap? {
        // OPTION_CLOSEST asks for the frame nearest the time, not only a sync frame.
        return decodeFrameBitmapAtTime(timeUs, dstSize, OptionFlag.OPTION_CLOSEST)
    }

    override fun decodeFrameBitmapAtTime(timeUs: Long, dstSize: Int, optionFlag: OptionFlag): Bitmap? {
        val retriever = metadataRetriever
        if (retriever == null) {
            GLog.w(TAG, "[decodeFrameBitmapAtTime] can't decode bitmap because retriever is null, it may be released")
            return null
        }
        val option = when (optionFlag) {
            OptionFlag.OPTION_PREVIOUS_SYNC -> MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
            OptionFlag.OPTION_NEXT_SYNC -> MediaMetadataRetriever.OPTION_NEXT_SYNC
            OptionFlag.OPTION_CLOSEST_SYNC -> MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            OptionFlag.OPTION_CLOSEST -> MediaMetadataRetriever.OPTION_CLOSEST
        }
        var bitmap: Bitmap? = null
        try {
            // A positive dstSize overrides the stored size with a dstSize-by-dstSize bound;
            // otherwise the stored size is used if known.
            bitmap = if (dstSize <= 0) {
                if (width != 0 && height != 0) {
                    metadataRetriever?.getScaledFrameAtTime(timeUs, option, width, height)
                } else {
                    metadataRetriever?.getFrameAtTime(timeUs, option)
                }
            } else {
                metadataRetriever?.getScaledFrameAtTime(timeUs, option, dstSize, dstSize)
            }
        } catch (e: Exception) {
            GLog.e(TAG, "decodeFrameBitmapAtTime failed $e")
        }
        return bitmap
    }

    companion object {
        private const val TAG = "PlatformVideoThumbnailDecoder"
    }
}
