/*
 * Decodes video frames and cover pictures into bitmaps through a metadata retriever, starting with
 * TBLMediaMetadataRetriever and switching to MediaMetadataRetrieverWrapper when a call on it
 * throws. A caller sets a data source, then may call setThumbnailSize, which reads the video
 * dimensions and stores a scaled-down target in videoWidth and videoHeight. The decode methods use
 * that target when both values are non-zero. close releases the retriever and sets it to null,
 * after which isValid is false and the decode methods return null.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.tblplayer.retriever.IMediaMetadataRetriever
import com.oplus.tblplayer.retriever.MediaMetadataRetrieverWrapper
import com.oplus.tblplayer.retriever.TBLMediaMetadataRetriever
import java.io.FileDescriptor
import kotlin.math.roundToInt

class TBLVideoThumbnailDecoder : VideoThumbnailDecoder() {

    companion object {
        private const val TAG = "TBLVideoThumbnailDecoder"
    }

    /**
     * Null once close succeeds, which the decode methods and isValid check; runWithTryCatching may
     * replace it.
     */
    private var retriever: IMediaMetadataRetriever? = null

    /**
     * 0 means no target size is known, so decodes fall back to INVALID_SIZE or the full frame.
     */
    private var videoWidth: Int = 0

    private var videoHeight: Int = 0

    /**
     * Runs function once; on any Throwable it releases the current retriever, installs the wrapper
     * and runs the same lambda again. The lambda reads the retriever field when it runs, so the
     * retry goes to the wrapper. A second failure is only logged, and the wrapper stays in place.
     */
    private fun runWithTryCatching(function: () -> Unit) {
        try {
            function()
        } catch (e: Throwable) {
            GLog.e(TAG, e) {
                "[runWithTryCatching] set data source with TBL retriever failed"
            }
            // Releases the failed retriever before the field is overwritten, so it is not left
            // open.
            close()
            retriever = MediaMetadataRetrieverWrapper()
            try {
                function()
            } catch (e: Throwable) {
                GLog.e(TAG, e) {
                    "[runWithTryCatching] try to set data source with system retriever failed"
                }
            }
        }
    }

    override fun close() {
        try {
            GLog.i(TAG) { "[close] retriever release" }
            retriever?.release()
            retriever = null
        } catch (e: Throwable) {
            GLog.e(TAG, e) { "[close] retriever release failed" }
        }
    }

    /**
     * The size argument only appears in log text; the requested dimensions come from
     * setThumbnailSize, or INVALID_SIZE when none were stored.
     */
    override fun decodeCoverBitmap(size: Int): Bitmap? {
        val retriever = this.retriever ?: run {
            GLog.w(TAG, "[decodeCoverBitmap] can't decode bitmap because retriever is null, it may be released")
            return null
        }

        var bitmap = try {
            if (videoWidth != 0 && videoHeight != 0) {
                retriever.getCoverPicture(
                    2,
                    videoWidth,
                    videoHeight
                )
            } else {
                retriever.getCoverPicture(
                    2,
                    INVALID_SIZE,
                    INVALID_SIZE
                )
            }
        } catch (e: Exception) {
            GLog.e(TAG, e) {
                "[decodeCoverBitmap] decode cover picture with specified size(" +
                        "$size, $size) failed"
            }
            null
        }
        if (bitmap == null) {
            GLog.e(TAG) {
                "[decodeCoverBitmap] decode cover picture with specified size" +
                        "($size, $size) is null, try decodeFrameBitmapAtTime(0)"
            }
            // Uses the default INVALID_SIZE, so the frame comes from the size <= 0 branch with
            // OPTION_CLOSEST_SYNC.
            bitmap = decodeFrameBitmapAtTime(0)
        }
        return DecodeUtils.ensureGLCompatibleBitmap(bitmap)
    }

    override fun decodeFrameBitmapAtTime(time: Long, size: Int, optionFlag: OptionFlag): Bitmap? {
        this.retriever ?: run {
            GLog.w(TAG, "[decodeFrameBitmapAtTime] can't decode bitmap because retriever is null, it may be released")
            return null
        }
        // The when covers every OptionFlag value, so adding a flag requires a new branch here.
        val option = when (optionFlag) {
            OptionFlag.OPTION_CLOSEST_SYNC -> MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            OptionFlag.OPTION_CLOSEST -> MediaMetadataRetriever.OPTION_CLOSEST
            OptionFlag.OPTION_PREVIOUS_SYNC -> MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
            OptionFlag.OPTION_NEXT_SYNC -> MediaMetadataRetriever.OPTION_NEXT_SYNC
        }
        return try {
            // A positive size asks for a size x size frame; otherwise the stored target is used,
            // or the full-resolution frame if no target is known.
            if (size <= 0) {
                if (videoWidth != 0 && videoHeight != 0) {
                    retriever?.getScaledFrameAtTime(time, option, videoWidth, videoHeight)
                } else {
                    retriever?.getFrameAtTime(time, option)
                }
            } else {
                retriever?.getScaledFrameAtTime(time, option, size, size)
            }
        } catch (e: Exception) {
            GLog.e(TAG, e) {
                "[decodeFrameBitmapAtTime] decode frame with specified time failed"
            }
            null
        }.let {
            DecodeUtils.ensureGLCompatibleBitmap(it)
        }
    }

    override fun decodeFrameBitmapAtTime(time: Long, size: Int): Bitmap? {
        return decodeFrameBitmapAtTime(time, size, OptionFlag.OPTION_CLOSEST_SYNC)
    }

    override fun isValid(): Boolean {
        return retriever != null
    }

    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        GLog.i(TAG, "setDataSource, offset : $offset, length : $length")
        runWithTryCatching { retriever?.setDataSource(fd, offset, length) }
    }

    override fun setDataSource(fd: FileDescriptor) {
        GLog.i(TAG, "setDataSource, fileDescriptor : $fd")
        runWithTryCatching { retriever?.setDataSource(fd) }
    }

    override fun setDataSource(context: Context, uri: Uri) {
        GLog.i(TAG, "setDataSource, Uri : $uri")
        runWithTryCatching { retriever?.setDataSource(context, uri) }
    }

    override fun setDataSource(path: String) {
        runWithTryCatching { retriever?.setDataSource(path) }
    }

    /**
     * Keeps the aspect ratio and makes the shorter side equal to size, but only when that shrinks
     * the video. For example, with 1920x1080 and size 540, scale is max(0.28125, 0.5) = 0.5,
     * giving 960x540. With 320x240, scale is above 1, so the stored size stays 320x240.
     */
    override fun setThumbnailSize(size: Int) {
        if (size <= 0) {
            GLog.w(TAG, "[setThumbnailSize], size=$size")
            return
        }

        try {
            // Reads metadata from the current source, so this belongs after setDataSource. A
            // non-numeric value makes toInt throw, and the catch block resets both fields to 0.
            videoHeight = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            videoWidth = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            if (videoWidth != 0 && videoHeight != 0) {
                val scale = maxOf(size.toFloat() / videoWidth, size.toFloat() / videoHeight)
                if (scale < NO_SCALE) {
                    videoWidth = (videoWidth * scale).roundToInt()
                    videoHeight = (videoHeight * scale).roundToInt()
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, e) {
                "[setThumbnailSize] extract video size from metadata failed"
            }
            videoWidth = 0
            videoHeight = 0
        }
    }

    /**
     * The as? cast makes the retry a no-op once the wrapper has replaced the TBL retriever, so a
     * decoder can start out already using the wrapper.
     */
    init {
        retriever = TBLMediaMetadataRetriever()
        runWithTryCatching { (retriever as? TBLMediaMetadataRetriever)?.setTargetImageFormat(1) }
    }
}
