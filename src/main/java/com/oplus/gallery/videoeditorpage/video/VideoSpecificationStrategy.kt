package com.oplus.gallery.videoeditorpage.video

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditor.data.VideoSpecification
import com.oplus.gallery.videoeditor.utils.CodecSupportParser
import com.oplus.gallery.videoeditorpage.engine.ISpecificationStrategy
import kotlin.math.sqrt

/**
 * adjust the video specification to what the codec supports:
 * the resolution is shrunk proportionally to a pixel limit,
 * and the fps is capped.
 */
class VideoSpecificationStrategy : ISpecificationStrategy {

    companion object {
        const val MAX_SUPPORTED_FRAME_RATE = 60f
        const val NORMAL_SUPPORTED_FRAME_RATE = 30f
        private const val TAG = "VideoSpecificationStrategy"
    }

    /**
     * resolution limit,  for stability or performance
     */
    fun limitResolution(specification: VideoSpecification, limitedPixels: Int) {
        val curPixels = specification.width * specification.height
        // Shrinking happens only for a positive limit below the current pixel count. Zero or
        // negative limits and videos already within the limit are left alone.
        if (limitedPixels in 1 until curPixels) {
            // shrink ratio
            val shrinkRatio = sqrt(limitedPixels.toDouble() / curPixels)

            specification.width = (specification.width * shrinkRatio).toInt()
            specification.height = (specification.height * shrinkRatio).toInt()
            GLog.d(TAG, "resolutionLimit, too large resolution," +
                            " shrink percent:$shrinkRatio")
        }
    }

    override fun processSpecification(mimeType: String,
                                      specification: VideoSpecification): Boolean {
        GLog.d(TAG, "processSpecification, mimeType = $mimeType" +
                        " , specification is " + specification)

        // Non-positive sizes or fps are rejected before the codec is queried.
        if (specification.height <= 0 || specification.width <= 0 || specification.fps <= 0) {
            GLog.e(TAG, "processSpecification error: " +
                            "video specification is invalid. specification = $specification")
            return false
        }

        val codecSupportParser = CodecSupportParser()
        val options = CodecSupportParser.Options(mimeType, false, false)
        val isSupportSize = codecSupportParser.isSupportSize(specification, options)
        // support unknown, need compress, max 1920*1080
        if (isSupportSize == null) {
            limitResolution(specification, 1920 * 1080)
        }
        // supported, need compress, max 3840*2160
        else if (isSupportSize) {
            limitResolution(specification, 3840 * 2160)
        }
        // unSupport
        else {
            GLog.w(TAG, "[processSpecification], unSupport size , $specification")
            return false
        }

        // max fps of the codec
        val maxFps = codecSupportParser.getSpecificationMaxFps(specification, options)
        // A 2 fps margin over the codec maximum is tolerated. With maxFps 30, 32 fps is accepted
        // and then capped to 30.
        if (specification.fps > maxFps + 2) {
            GLog.w(TAG, "[processSpecification]," +
                            " unSupport video fps , $specification, hardware fps: $maxFps")
            return false
        } else {
            // if fps is larger than 60, decrement to 60
            val mostSuitableFps = when {
                maxFps >= MAX_SUPPORTED_FRAME_RATE -> MAX_SUPPORTED_FRAME_RATE
                // if fps is larger than 30, use 30
                maxFps >= NORMAL_SUPPORTED_FRAME_RATE -> NORMAL_SUPPORTED_FRAME_RATE
                // invalid fps, use 30
                maxFps <= 0 -> NORMAL_SUPPORTED_FRAME_RATE
                // otherwise use the codec fps
                else -> maxFps
            }
            // This never raises fps. A 24 fps source with maxFps 60 stays 24. A 59 fps source with
            // maxFps 45 becomes 30.
            specification.fps = mostSuitableFps.coerceAtMost(specification.fps)
        }

        GLog.d(TAG, "processSpecification, the final edit " +
                "specification is $specification")
        return true
    }
}
