/*
 * Holds a texture id handed out by GpuFrameManager together with its size, color and HDR metadata.
 * releaseFrame returns the texture to that manager, releases any attached hdrFrame recursively and
 * drops the extra-info map, unless shouldReuse is set.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.ColorSpace
import android.util.Size

/**
 * OpenGLES texture, every time you use it **must be released afterwards**.
 */
class GpuFrame(
    private val gpuFrameManager: GpuFrameManager,
    val textureId: Int,
    override val size: Size,
    override var colorFormat: BaseFrame.ColorFormat,
    override var colorSpace: ColorSpace = DEFAULT_COLOR_SPACE,
) : BaseFrame {
    override var localHdr: Boolean = false
    override var ultraHdr: Boolean = false
    override var hdrScheme: String = ""
    override var hdrEditScheme: String = ""
    override var hdrFrame: BaseFrame? = null
    var shouldReuse = false

    override val memoryLocation: BaseFrame.MemoryLocation = BaseFrame.MemoryLocation.GPU
    override var extraInfoMap: MutableMap<String, Any>? = LinkedHashMap()

    var requestCode = -1
    var gpuCacheTime = -1L

    /**
     * Two frames are equal when they have the same textureId and size, whatever their color or HDR
     * fields; hashCode combines the same two fields so it agrees with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GpuFrame

        if (textureId != other.textureId) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = textureId.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    /**
     * A 0x0 frame or one with texture id 0 counts as invalid, and GpuFrameManager.releaseGpuFrame
     * skips invalid frames.
     */
    override fun isValid(): Boolean {
        return size.width > 0 && size.height > 0 && textureId > 0 && colorFormat != BaseFrame.ColorFormat.None
    }

    override fun releaseFrame() {
        // A frame marked for reuse keeps its texture, HDR frame and map; shouldReuse must be
        // cleared before a release has any effect.
        if (shouldReuse) {
            return
        }

        gpuFrameManager.releaseGpuFrame(this)
        hdrFrame?.releaseFrame()
        extraInfoMap?.clear()

        hdrFrame = null; extraInfoMap = null
    }

    override fun toString(): String {
        return "${super.toString()}(textureId=$textureId, size=$size, hdrFrame=$hdrFrame, colorFormat=$colorFormat, shouldReuse=$shouldReuse, requestCode=$requestCode)"
    }

    companion object {
        private val DEFAULT_COLOR_SPACE = ColorSpace.get(ColorSpace.Named.SRGB)
    }
}
