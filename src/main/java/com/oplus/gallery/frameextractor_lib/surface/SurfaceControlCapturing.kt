/*
 * Takes a screenshot of a SurfaceControl region as a hardware-backed Bitmap, downscaled when
 * either side of sourceRect exceeds maxSize. capture rejects an empty rect, fetches the screenshot
 * buffer, passes it through resizeIfNeed, wraps the result in a Bitmap, then closes the buffers
 * and logs elapsed time. resizeIfNeed returns the original buffer when maxSize is not positive, no
 * downscale is needed, or the resize returns null.
 */
package com.oplus.gallery.frameextractor_lib.surface

import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.HardwareBuffer
import android.view.SurfaceControl

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.gallery.addon.graphics.ScreenShotWrapper
import com.oplus.gallery.foundation.opengl.glcontext.GLContextRender
import com.oplus.gallery.foundation.util.debug.GLog

import kotlin.math.max

/**
 * Surface control capture.
 */
class SurfaceControlCapturing(
    private val surfaceControl: SurfaceControl,
    private val sourceRect: Rect,
    private val maxSize: Int = FRAME_SIZE_NOT_LIMIT,
) : IFrameCapturing {
    companion object {
        private const val TAG = "SurfaceControlCapturing"
        /**
         * Default maxSize; no Int side can exceed it, so resizeIfNeed never scales with this
         * value.
         */
        const val FRAME_SIZE_NOT_LIMIT = Int.MAX_VALUE
    }

    private fun resizeIfNeed(hardwareBuffer: HardwareBuffer): HardwareBuffer {
        if (maxSize <= 0) {
            GLog.w(TAG, "[resizeIfNeed] size less than 0, so return origin hardwareBuffer")
            return hardwareBuffer
        }

        // The decision uses sourceRect dimensions, not the buffer's own width and height.
        val shouldDownScale = sourceRect.width() > maxSize || sourceRect.height() > maxSize
        if (!shouldDownScale) {
            return hardwareBuffer
        }

        // Keeps the aspect ratio with the longer side becoming maxSize: a 4000x3000 rect with
        // maxSize 1000 gives scale 0.25 and a 1000x750 target; toInt truncates any fraction.
        val scale = maxSize.toFloat() / max(sourceRect.width(), sourceRect.height())
        return GLContextRender.resizeHardwareBuffer(
            hardwareBuffer,
            (sourceRect.width() * scale).toInt(),
            (sourceRect.height() * scale).toInt(),
        ) ?: run {
            GLog.w(TAG, "[resizeIfNeed] error, so return origin hardwareBuffer")
            return hardwareBuffer
        }
    }

    override fun capture(): Bitmap? {
        val timestamp = System.currentTimeMillis()
        // Checked before any screenshot is requested, so an empty region returns null without
        // touching the surface.
        if (sourceRect.width() <= 0 || sourceRect.height() <= 0) {
            GLog.w(TAG, "[capture] sourceRect‘s width or height less than 0, so return null")
            return null
        }

        val screenshotHardwareBuffer = ScreenShotWrapper.getScreenShot(surfaceControl, sourceRect)
        // A null screenshot leaves bitmap null, but the elapsed time is still logged below.
        val bitmap = screenshotHardwareBuffer?.let {
            val originalBuffer = it.hardwareBuffer
            val hardwareBuffer = resizeIfNeed(originalBuffer)
            Bitmap.wrapHardwareBuffer(hardwareBuffer, it.colorSpace).also {
                hardwareBuffer.close() // Close quickly, as long as bitmap generate
                // When no resize happened both names refer to one buffer, which is closed only
                // once, on the line above.
                if (hardwareBuffer !== originalBuffer) originalBuffer.close()
            }
        }
        AiUnitUtils.logElapsedSince(timestamp, StringBuilder("[capture] capture cost time:"), TAG)
        return bitmap
    }
}
