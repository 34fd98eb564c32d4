package com.oplus.gallery.foundation.opengl.glcontext

import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Renders hardware buffers off screen into new ones.
 */
object GLContextRender {
    private const val TAG = "GLContextRender"

    /**
     * A new hardware buffer holding [hardwareBuffer] scaled (filtered) to [width] x [height]; null when
     * the size is empty or the buffer cannot be read or made. The source buffer is left as it is.
     */
    @JvmStatic
    fun resizeHardwareBuffer(hardwareBuffer: HardwareBuffer, width: Int, height: Int): HardwareBuffer? {
        if ((width <= 0) || (height <= 0)) return null
        return runCatching {
            val source = Bitmap.wrapHardwareBuffer(hardwareBuffer, null) ?: return null
            val softSource = source.copy(Bitmap.Config.ARGB_8888, false)
            val scaled = Bitmap.createScaledBitmap(softSource, width, height, true)
            val result = scaled.copy(Bitmap.Config.HARDWARE, false)?.hardwareBuffer
            if (scaled != softSource) scaled.recycle()
            softSource.recycle()
            result
        }.onFailure { GLog.e(TAG, "resizeHardwareBuffer, failed", it) }.getOrNull()
    }
}
