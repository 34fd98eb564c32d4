/*
 * Tracks how many image and video encoders and decoders are in use, split into hardware and
 * software tallies. It answers two questions for the allocators: whether a category has reached
 * its total limit from CodecConfig, and whether a hardware codec may be handed out. This class
 * never changes the four public tallies itself; the allocators increment them after running these
 * checks.
 */
package com.oplus.gallery.framework.editingability.codec.allocator

import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.editingability.codec.CodecConfig
import com.oplus.gallery.framework.editingability.codec.CodecType

/**
 * 编解码器分配策略
 */
class AllocatingStrategy(
    private val config: CodecConfig
) {
    /**
     * Each tally is created on first access, with every count starting at zero.
     */
    private val imageHardwareUsageLazy = lazy { CodecUsage() }
    val imageHardwareUsage by imageHardwareUsageLazy

    private val imageSoftwareUsageLazy = lazy { CodecUsage() }
    val imageSoftwareUsage by imageSoftwareUsageLazy

    private val videoHardwareUsageLazy = lazy { CodecUsage() }
    val videoHardwareUsage by videoHardwareUsageLazy

    private val videoSoftwareUsageLazy = lazy { CodecUsage() }
    val videoSoftwareUsage by videoSoftwareUsageLazy

    /**
     * Per-category hardware ceilings; the hardware checks below compare the current hardware count
     * against these values, which start at zero.
     */
    private val imageLimitUsageLazy = lazy { CodecUsage().apply { decoderCount = 0; encoderCount = 0 } }
    private val imageLimitUsage by imageLimitUsageLazy

    private val videoLimitUsageLazy = lazy { CodecUsage().apply { decoderCount = 0; encoderCount = 0 } }
    private val videoLimitUsage by videoLimitUsageLazy

    /**
     * Hardware and software decoders are counted together against the configured maximum, and
     * reaching the maximum counts as exceeded. For example, with a maximum of 4, one hardware and
     * three software decoders give 4 >= 4, which returns true. Any MIME type that is not an image
     * goes to the video branch.
     */
    fun isDecoderExceededMaxConfig(
        mimeType: String
    ): Boolean {
        return if (MimeTypeUtils.isImage(mimeType)) {
            imageHardwareUsage.decoderCount + imageSoftwareUsage.decoderCount >= config.maxImageDecoderCount
        } else {
            videoHardwareUsage.decoderCount + videoSoftwareUsage.decoderCount >= config.maxVideoDecoderCount
        }
    }

    fun isEncoderExceededMaxConfig(
        mimeType: String
    ): Boolean {
        return if (MimeTypeUtils.isImage(mimeType)) {
            imageHardwareUsage.encoderCount + imageSoftwareUsage.encoderCount >= config.maxImageEncoderCount
        } else {
            videoHardwareUsage.encoderCount + videoSoftwareUsage.encoderCount >= config.maxVideoEncoderCount
        }
    }

    /**
     * A software request is always allowed. A hardware request is allowed only while the
     * category's hardware decoder count is below its limit value.
     */
    fun shouldAllocateDecoder(
        mimeType: String,
        type: CodecType
    ): Boolean {
        return type == CodecType.SOFTWARE || if (MimeTypeUtils.isImage(mimeType)) {
            imageHardwareUsage.decoderCount < imageLimitUsage.decoderCount
        } else {
            videoHardwareUsage.decoderCount < videoLimitUsage.decoderCount
        }
    }

    /**
     * Mirrors shouldAllocateDecoder, using encoder counts.
     */
    fun shouldAllocateEncoder(
        mimeType: String,
        type: CodecType
    ): Boolean {
        return type == CodecType.SOFTWARE || if (MimeTypeUtils.isImage(mimeType)) {
            imageHardwareUsage.encoderCount < imageLimitUsage.encoderCount
        } else {
            videoHardwareUsage.encoderCount < videoLimitUsage.encoderCount
        }
    }
}
