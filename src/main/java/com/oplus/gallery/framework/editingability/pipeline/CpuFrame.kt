/*
 * Wraps a Bitmap as a pipeline frame held in CPU memory, deriving its size, colour format and
 * colour space from that bitmap when constructed. Releasing the frame hands the bitmap back to the
 * shared FrameBitmapPool and also releases any attached HDR frame, so the bitmap must not be used
 * through this frame afterwards.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame.MemoryLocation
import com.oplus.gallery.framework.editingability.pipeline.BaseFrame.ColorFormat

class CpuFrame(val bitmap: Bitmap, private val bitmapPool: FrameBitmapPool) : BaseFrame {
    override val memoryLocation: MemoryLocation
        get() = MemoryLocation.CPU

    override val size: Size get() = Size(bitmap.width, bitmap.height)

    /**
     * A frame counts as valid only while its bitmap is not recycled and its colorFormat is
     * anything but None.
     */
    override fun isValid(): Boolean = !bitmap.isRecycled && colorFormat != ColorFormat.None

    override fun releaseFrame() {
        bitmapPool.recycle(bitmap)
        // The attached HDR frame is released in turn before the references are dropped, so its own
        // resources are freed too.
        hdrFrame?.releaseFrame()
        extraInfoMap?.clear()
        hdrFrame = null
        extraInfoMap = null
    }

    override var localHdr: Boolean = false
    override var ultraHdr: Boolean = false
    override var hdrFrame: BaseFrame? = null
    override var hdrScheme: String = ""
    override var hdrEditScheme: String = ""
    override var extraInfoMap: MutableMap<String, Any>? = mutableMapOf()
    override var colorFormat: ColorFormat = when {
        // colorFormat is not yet assigned while this initializer runs, so isValid() here reduces
        // to the recycled check; a recycled bitmap gives None, as does any config other than
        // ALPHA_8 and ARGB_8888, e.g. RGB_565.
        !isValid() -> ColorFormat.None
        else -> when (bitmap.config) {
            Bitmap.Config.ALPHA_8 -> ColorFormat.ALPHA_8
            Bitmap.Config.ARGB_8888 -> ColorFormat.ARGB_8888
            else -> {
                GLog.debug(TAG) {
                    "colorFormat, unsupported bitmap config:${bitmap.config}"
                }
                ColorFormat.None
            }
        }
    }

    override var colorSpace: ColorSpace = bitmap.colorSpace?.run {
        // A missing colour space, or one named "Unknown", falls back to sRGB.
        if (name == "Unknown") {
            DEFAULT_COLOR_SPACE
        } else {
            this
        }
    } ?: DEFAULT_COLOR_SPACE

    override fun toString(): String {
        return "${super.toString()}(bitmap=$bitmap - ${bitmap.width}*${bitmap.height}, " +
                "size=$size, hdrFrame=$hdrFrame, colorFormat=$colorFormat)"
    }

    companion object {
        private const val TAG = "CpuFrame"
        private val DEFAULT_COLOR_SPACE: ColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
    }
}
