/*
 * Classifies a video from retriever metadata by comparing its playback frame rate with its capture
 * frame rate. More than 3 times faster is TIME_LAPSE, under about one third is SLOW_MOTION, and
 * anything else or unparsable metadata is UNKNOWN. For slow motion, from() writes an exif tag
 * chosen by capture rate into the single SLOW_MOTION constant, so that value persists and is seen
 * by every later reader.
 */
package com.oplus.gallery.business_lib.model.data.base.utils

import android.media.MediaMetadataRetriever
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever

enum class OpVideoType(var exifTag: String? = null) {
    UNKNOWN(),

    //延时视频
    TIME_LAPSE("Oplus_8"),

    //慢动作
    SLOW_MOTION();

    companion object {
        private const val FAST_VIDEO_MIN_PLAY_SPEED = 3f

        private const val SLOW_MOTION_VIDEO_MAX_PLAY_SPEED = 0.33333334f

        private const val TAG = "OpVideoType"

        @JvmStatic
        fun from(retriever: IMediaMetadataRetriever): OpVideoType {
            val captureFrameRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            val captureFrameRate: Float
            val duration: Long
            val frameCount: Long

            GLog.d(TAG, "from, captureFrameRate: $captureFrameRateStr, duration: $durationStr, frameCount: $frameCountStr")

            try {
                // A missing value returns UNKNOWN at once, while malformed text throws
                // NumberFormatException, which is caught below.
                captureFrameRate = captureFrameRateStr?.toFloat() ?: return UNKNOWN
                frameCount = frameCountStr?.toLong() ?: return UNKNOWN
                duration = durationStr?.toLong() ?: return UNKNOWN

                // Playback fps is divided by capture fps. For example, 300 frames over 10000 ms is
                // 30 fps: captured at 120 that gives 0.25 (slow motion), and captured at 5 it
                // gives 6 (time lapse).
                val playSpeed = (frameCount / (duration / 1000f)) / captureFrameRate

                val videoType = when {
                    playSpeed > FAST_VIDEO_MIN_PLAY_SPEED -> TIME_LAPSE
                    playSpeed < SLOW_MOTION_VIDEO_MAX_PLAY_SPEED -> {
                        SLOW_MOTION.also { it.exifTag = buildSlowMotionExifTag(captureFrameRate) }
                    }

                    else -> UNKNOWN
                }
                return videoType
            } catch (e: NumberFormatException) {
                GLog.w(TAG, "from, e: $e")
                return UNKNOWN
            }
        }

        /**
         * The frame rate must exactly match 120, 240 or 480 as a float; any other rate falls back
         * to the 240 tag, and four zero parameters are appended to the result.
         */
        private fun buildSlowMotionExifTag(frameRate: Float): String {
             val tag = when {
                120.0f.compareTo(frameRate) ==0 -> "0slow_motion_hfr_120"
                240.0f.compareTo(frameRate)==0 -> "0slow_motion_hfr_240"
                480.0f.compareTo(frameRate)==0 -> "0slow_motion_hfr_480"
                else -> "0slow_motion_hfr_240"
            }
            // 前面拼接Oplus_，后面跟4个参数，都初始化为0
            return "Oplus_$tag:0,0,0,0"
        }
    }
}
