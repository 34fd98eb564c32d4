/*
 * Creates GpuFrame objects around texture ids taken from a TexturePool and returns those ids to
 * the pool when frames are released. allocateGpuFrame and allocateBlackGpuFrame issue GL calls
 * directly, so they need a current GL context on the calling thread, such as one set by
 * GLContext.threadMakeCurrentContext. Each frame keeps a reference to this manager, which its
 * releaseFrame uses to hand the texture back.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.opengl.GLES30
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.editingability.util.error

class GpuFrameManager(
    private val texturePool: TexturePool = TexturePool(
        FrameCacheStrategy()
    )
) {
    fun allocateGpuFrame(
        size: Size,
        colorFormat: BaseFrame.ColorFormat,
    ): GpuFrame? {
        // Only negative sizes or a None format are rejected. For example, a 0x0 request passes
        // this check, but the resulting frame reports isValid false.
        if (size.width < 0 || size.height < 0 || colorFormat == BaseFrame.ColorFormat.None) {
            GLog.error(NTAG,) { "[allocateGpuFrame] data is inValid, width = ${size.width} Height = ${size.height} colorFormat = $colorFormat" }
            return null
        }

        // Whatever id the pool returns is bound and given nearest filtering with edge clamping on
        // every allocation. The texture is left bound to GL_TEXTURE_2D afterwards.
        val textureId = texturePool.acquireTexture(size.width, size.height, colorFormat)

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        GLES30.glTexParameteri(
            /* target = */ GLES30.GL_TEXTURE_2D,
            /* pname = */ GLES30.GL_TEXTURE_MIN_FILTER,
            /* param = */ GLES30.GL_NEAREST
        )
        GLES30.glTexParameteri(
            /* target = */ GLES30.GL_TEXTURE_2D,
            /* pname = */ GLES30.GL_TEXTURE_MAG_FILTER,
            /* param = */ GLES30.GL_NEAREST
        )
        GLES30.glTexParameteri(
            /* target = */ GLES30.GL_TEXTURE_2D,
            /* pname = */ GLES30.GL_TEXTURE_WRAP_S,
            /* param = */ GLES30.GL_CLAMP_TO_EDGE
        )
        GLES30.glTexParameteri(
            /* target = */ GLES30.GL_TEXTURE_2D,
            /* pname = */ GLES30.GL_TEXTURE_WRAP_T,
            /* param = */ GLES30.GL_CLAMP_TO_EDGE
        )

        return GpuFrame(
            gpuFrameManager = this,
            textureId = textureId,
            size = size,
            colorFormat = colorFormat
        )
    }

    fun allocateBlackGpuFrame(size: Size, colorFormat: BaseFrame.ColorFormat): GpuFrame? {
        return allocateGpuFrame(size, colorFormat)?.also {
            // Attaches the new texture to color attachment 0 of the framebuffer currently bound to
            // GL_FRAMEBUFFER, so a framebuffer must be bound before this call.
            GLES30.glFramebufferTexture2D(
                /* target = */ GLES30.GL_FRAMEBUFFER,
                /* attachment = */ GLES30.GL_COLOR_ATTACHMENT0,
                /* textarget = */ GLES30.GL_TEXTURE_2D,
                /* texture = */ it.textureId,
                /* level = */ 0,
            )

            // Clears the attached texture to transparent black, with all four channels set to 0.
            GLES30.glClearColor(/* red = */ 0f, /* green = */ 0f, /* blue = */ 0f, /* alpha = */ 0f)
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

            // Detaches the texture again so the bound framebuffer does not keep pointing at this
            // frame's texture.
            GLES30.glFramebufferTexture2D(
                /* target = */ GLES30.GL_FRAMEBUFFER,
                /* attachment = */ GLES30.GL_COLOR_ATTACHMENT0,
                /* textarget = */ GLES30.GL_TEXTURE_2D,
                /* texture = */ 0,
                /* level = */ 0,
            )
        }
    }

    fun releaseGpuFrame(gpuFrame: GpuFrame) {
        // Invalid frames never reach the pool, so their textureId is not returned to it.
        if (!gpuFrame.isValid()) return

        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.d(NTAG, 3) { "[releaseGpuFrame] $gpuFrame" }
        }

        texturePool.releaseTexture(gpuFrame.textureId)
    }

    /**
     * Release all OpenGL ES textures held by the texture pool
     */
    fun releaseAllGpuFrames() {
        texturePool.cleanup()
    }

    companion object {
        private const val NTAG = "GpuFrameManager"
    }
}
