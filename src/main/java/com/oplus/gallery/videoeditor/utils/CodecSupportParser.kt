/*
 * Answers whether the device's codecs can handle a video size and what top frame rate they allow.
 * It reads the VideoCapabilities of the first MediaCodecInfo whose encoder/decoder role, hardware
 * flag and MIME type match the given Options. Both public queries go through getVideoCapabilities,
 * which keeps the last match together with a copy of its Options and reuses it when equal Options
 * arrive again. On a miss it scans the REGULAR_CODECS list, and for Dolby Vision it retries the
 * scan as HEVC. Sizes are always passed with the long side first and the short side second.
 */
package com.oplus.gallery.videoeditor.utils

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.VideoCapabilities
import android.media.MediaCodecList
import android.media.MediaFormat
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditor.data.VideoSpecification
import kotlin.math.max
import kotlin.math.min

class CodecSupportParser {

    /**
     * Capabilities from the last successful scan; it is only written together with the options
     * field, so the two stay paired.
     */
    private var videoCapabilities: VideoCapabilities? = null
    /**
     * Copy of the Options that produced videoCapabilities, used as the cache key; while it is
     * null, no incoming Options can equal it.
     */
    private var options: Options? = null

    /**
     * 查询编解码器支持的最大帧率
     */
    fun getSpecificationMaxFps(specification: VideoSpecification, options: Options): Float {
        // No matching codec gives 0 fps, the same value as an unsupported size.
        val videoCapabilities = getVideoCapabilities(options) ?: return 0.0f
        // Orientation is normalised, so 1080x1920 and 1920x1080 both query as 1920, 1080.
        val maxSide = max(specification.width, specification.height)
        val minSide = min(specification.width, specification.height)
        // getSupportedFrameRatesFor throws IllegalArgumentException for a size the codec does not
        // support; runCatching turns that into 0.0f instead of crashing.
        return runCatching {
            videoCapabilities.getSupportedFrameRatesFor(
                maxSide,
                minSide,
            )?.upper?.toFloat()?.also {
                GLog.d(TAG, "getSpecificationMaxFps $maxSide, $minSide, fps: $it")
            } ?: 0.0f
        }.onFailure {
            GLog.e(TAG, "[getSpecificationMaxFps] unSupport size , return 0 fps")
        }.getOrDefault(0.0f)
    }

    /**
     * 查询编解码器是否支持该视频尺寸
     */
    fun isSupportSize(
        specification: VideoSpecification,
        options: Options,
    ): Boolean? {
        // Null means no matching codec was found, which callers can tell apart from false for an
        // unsupported size or a failed check.
        val videoCapabilities = getVideoCapabilities(options) ?: return null
        return runCatching {
            videoCapabilities.isSizeSupported(
                max(specification.width, specification.height),
                min(specification.height, specification.width),
            )
        }.onFailure {
            GLog.e(TAG, "[isSupportSize] isSupportSize error")
        }.getOrElse { false } // 不抛出异常，使用 false 作为默认值
    }

    /**
     * 遍历编解码器列表查找对应格式的视频能力
     */
    private fun getVideoCapabilities(options: Options): VideoCapabilities? {
        // 如果已经查找过，则返回
        if (options == this.options) {
            // A cache hit skips the codec list scan; a failed scan never updates the cache, so
            // repeated misses rescan every time.
            return videoCapabilities
        }
        val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        val codecInfos = mediaCodecList.codecInfos
        if (codecInfos == null) {
            GLog.e(TAG, "getVideoCapabilities,options = $options ,mediaCodecList.getCodecInfos() == null")
            return null
        }
        runCatching {
            // Because runCatching is inline, this return leaves getVideoCapabilities directly with
            // the first match.
            queryVideoCapabilities(options, codecInfos)?.let { return it }
            // 转换格式后再次查询
            val codecType = convertCodecType(options.mimeType)
            if (codecType != null) {
                // Second scan with the converted MIME type; its result, even null, is returned
                // without reaching the warning below.
                return queryVideoCapabilities(options.apply {
                    this.mimeType = codecType
                }, codecInfos)
            }
        }.onFailure {
            // A thrown error is only logged, and control falls through to the null result.
            GLog.e(TAG, "getVideoCapabilities failed")
        }
        GLog.w(TAG, "getVideoCapabilities,options = $options ,no support information found for this format")
        return null
    }

    /**
     * Scans in list order and stops at the first codec that passes every filter, caching it as a
     * side effect.
     */
    private fun queryVideoCapabilities(options: Options, codecInfos: Array<MediaCodecInfo>): VideoCapabilities? {
        for (codecInfo in codecInfos) {
            // 编码器/解码器类型不匹配则跳过
            if (codecInfo.isEncoder != options.isEncoder) {
                continue
            }
            // 需要硬件加速但该编解码器不支持则跳过
            if (options.isDesireHardwareAccelerated && !codecInfo.isHardwareAccelerated) {
                continue
            }
            val supportedTypes = codecInfo.supportedTypes
            // A codec reporting null supported types ends the whole scan with null rather than
            // being skipped.
            if (supportedTypes == null) {
                GLog.e(TAG, "getVideoCapabilities,options = $options ,codecInfo.getSupportedTypes() == null")
                return null
            }
            for (supportedType in supportedTypes) {
                // Case-insensitive, so "video/AVC" matches "video/avc".
                if (options.mimeType.equals(supportedType, ignoreCase = true)) {
                    val videoCapabilities: VideoCapabilities = codecInfo.getCapabilitiesForType(options.mimeType).videoCapabilities
                    // Stores a copy so later changes to the caller's mutable Options cannot alter
                    // the cache key.
                    this@CodecSupportParser.options = options.copy()
                    this@CodecSupportParser.videoCapabilities = videoCapabilities
                    GLog.d(
                        TAG,
                        "querySupportVideoCapabilities,options.mimeType = " +
                            options.mimeType + " , supportedHeights: ${videoCapabilities.supportedHeights} " +
                            "supportedWidths ${videoCapabilities.supportedWidths} supportedFrameRates: ${videoCapabilities.supportedFrameRates}",
                    )
                    return videoCapabilities
                }
            }
        }
        GLog.w(TAG, "querySupportVideoCapabilities,options = $options ,no support information found for this format")
        return null
    }

    /**
     * 杜比视觉类型转换为 HEVC，其它类型返回 null
     */
    private fun convertCodecType(mimeType: String): String? = when {
        // Only the exact Dolby Vision string is converted; every other type yields null, which
        // means no second scan.
        mimeType == MIME_TYPE_VIDEO_DOLBY_VISION -> {
            GLog.i(TAG, "convertCodecType, phone has no support dolby_vision so make options.mimeType trans to hevc")
            MediaFormat.MIMETYPE_VIDEO_HEVC
        }
        else -> {
            GLog.w(TAG, "convertCodecType,no support codecType to convert correct")
            null
        }
    }

    /**
     * As a data class its equals compares all three fields, which is what the cache check in
     * getVideoCapabilities relies on.
     */
    data class Options(
        var mimeType: String,
        var isEncoder: Boolean = false,
        var isDesireHardwareAccelerated: Boolean = false,
    )

    companion object {
        private const val TAG = "CodecSupportParser"
        private const val MIME_TYPE_VIDEO_DOLBY_VISION = "video/dolby-vision"
    }
}
