package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.util.Size

/**
 * Base interface for all frame types.
 *
 * Contains global metadata and resource management.
 */
sealed interface BaseFrame {

    /**
     * In which color format this frame data is stored in memory.
     */
    var colorFormat: ColorFormat

    /**
     * Indicates memory location of this frame.
     */
    val memoryLocation: MemoryLocation

    var colorSpace: ColorSpace

    val size: Size

    fun isValid(): Boolean = true

    /**
     * Needs both an HDR flag and an attached hdrFrame.
     */
    fun isHdrResource(): Boolean = (localHdr || ultraHdr) && hdrFrame != null

    var ultraHdr: Boolean

    var localHdr: Boolean

    var hdrFrame: BaseFrame?

    var hdrScheme: String

    var hdrEditScheme: String

    var extraInfoMap: MutableMap<String, Any>?

    fun releaseFrame() { /* Do nothing, release should implement in specific frame implementation */
    }

    enum class ColorFormat {
        None,
        ALPHA_8,
        ARGB_8888,
    }

    enum class MemoryLocation {
        None, CPU, GPU
    }

    /**
     * Copies HDR flags, schemes and extra info from sourceFrame. Its hdrFrame moves to the
     * opposite memory location: CPU frames are uploaded, and GPU frames are downloaded into a
     * CpuFrame backed by bitmapPool.
     */
    fun prepareHdrInfoByHostFrame(
        glEngine: GLEngine,
        bitmapPool: FrameBitmapPool,
        sourceFrame: BaseFrame,
    ) {
        this.ultraHdr = sourceFrame.ultraHdr
        this.localHdr = sourceFrame.localHdr

        this.hdrScheme = sourceFrame.hdrScheme
        this.hdrEditScheme = sourceFrame.hdrEditScheme

        this.extraInfoMap = sourceFrame.extraInfoMap?.deepCopy()

        // When the source has no hdrFrame, this.hdrFrame keeps its current value. A failed
        // download or a None location sets it to null.
        sourceFrame.hdrFrame?.let { hdrFrame ->
            this.hdrFrame = when (hdrFrame.memoryLocation) {
                MemoryLocation.CPU -> glEngine.uploadBuffer(hdrFrame as CpuFrame)
                MemoryLocation.GPU -> glEngine.downloadBuffer(hdrFrame as GpuFrame)
                    ?.let { hdrBitmap ->
                        CpuFrame(hdrBitmap, bitmapPool = bitmapPool)
                    }

                MemoryLocation.None -> null
            }
        }
    }
}

/**
 * A copy of the frame's extra info whose nested maps and lists are copied too, so changes to the
 * copy never reach the source frame; other values are shared.
 */
fun Map<String, Any>?.deepCopy(): MutableMap<String, Any>? =
    this?.entries?.associateTo(LinkedHashMap()) { (key, value) -> key to deepCopyValue(value) }

private fun deepCopyValue(value: Any): Any = when (value) {
    is Map<*, *> -> value.entries.associate { (key, item) -> key to item?.let(::deepCopyValue) }
    is List<*> -> value.map { it?.let(::deepCopyValue) }
    is Set<*> -> value.mapTo(LinkedHashSet()) { it?.let(::deepCopyValue) }
    else -> value
}
