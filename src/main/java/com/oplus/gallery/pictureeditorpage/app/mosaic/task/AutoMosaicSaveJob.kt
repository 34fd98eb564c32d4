/*
 * Blends a source texture with an overlay texture in an offscreen framebuffer and reads the result
 * back as raw RGBA bytes for saving. onRun uploads any texture whose content is not valid and
 * saves the scissor and viewport state. It then draws both textures through the canvas into a
 * framebuffer sized like the overlay, reads the pixels, restores viewport and scissor, and resets
 * the blend function. A null or cancelled job context, a missing canvas or a failed framebuffer
 * bind gives a null result.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task

import android.opengl.GLES20
import com.oplus.gallery.foundation.effect.ShaderHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import java.nio.ByteBuffer

/**
 * A job to process the result of auto mosaic save.
 * @param srcTexture The source texture to be drawn.
 * @param overLayTexture The texture to be blended; its size is used for the output.
 */
class AutoMosaicSaveJob(private val srcTexture: Texture,
                        private val overLayTexture: Texture) : GLESLoader.GLJob<ByteBuffer> {

    override fun onRun(jc: GLESLoader.GLJobContext?): ByteBuffer? {

        if (jc == null || jc.isCancelled) {
            GLog.d(TAG, "onRun, cancelled!")
            return null
        }

        val canvas = jc.glCanvas
        if (canvas == null) {
            GLog.d(TAG, "onRun, canvas is null!")
            return null
        }

        // Uploads go through the canvas, and only a texture whose content is invalid is uploaded,
        // so a texture already on the GPU costs nothing here.
        if (!srcTexture.isContentValid) {
            srcTexture.upload(canvas)
        }

        if (!overLayTexture.isContentValid) {
            overLayTexture.upload(canvas)
        }

        val startTime = System.currentTimeMillis()

        var saveBmp: ByteBuffer?
        val methodId = "createBitmapFromGLSurface"
        // Scissor is switched off so the draw is not clipped; it is switched back on at the end
        // only if it was on here.
        val scissorEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
        val viewport = IntArray(4)

        if (scissorEnabled) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
            GLES20Canvas.checkError()
        }

        // Viewport is captured before the framebuffer is bound so it can be put back after
        // unbinding.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)

        val buffers = IntArray(1)
        val textures = IntArray(1)

        // Output size follows the overlay, not the source: a 1080 by 1920 overlay needs a readback
        // buffer of 1080*1920*4 = 8,294,400 bytes. glReadPixels reads from the lower-left origin,
        // so rows arrive bottom row first.
        val width = overLayTexture.width
        val height = overLayTexture.height

        if (ShaderHelper.bindFBO(width, height, textures, buffers)) {

            val offscreenViewport = IntArray(4)
            // Scissor and viewport are captured again after binding, so the canvas size and
            // scissor can return to this state once drawing ends.
            val scissorEnabled2 = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, offscreenViewport, 0)
            val viewWidth = offscreenViewport[2]
            val viewHeight = offscreenViewport[3]
            canvas.setSize(width, height)
            canvas.save(3)
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
            canvas.drawMultiTexture(srcTexture.texture, overLayTexture.texture, 0, 0, width, height)
            canvas.restore()

            // allocate an RGBA buffer of the texture size
            saveBmp = ByteBuffer.allocate(width * height * 4)
            // Read pixels from the framebuffer into the buffer
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, saveBmp)
            GLog.e(TAG, "$methodId: read pixels done, copying buffer to array.")
            if (scissorEnabled2) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            }
            canvas.setSize(viewWidth, viewHeight)
        } else {
            // A failed bind yields no bytes, but the unbind and state restore below still run.
            saveBmp = null
        }
        // Runs on both paths, after a successful draw and after a failed bind.
        ShaderHelper.unBindFBO(buffers, textures)

        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
        GLES20Canvas.checkError()
        if (scissorEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            GLES20Canvas.checkError()
        }
        // Blending is left as premultiplied-alpha source-over, whatever it was on entry.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20Canvas.checkError()
        GLog.d(TAG, "onRun, time: ${GLog.getTime(startTime)}")
        return saveBmp
    }

    override fun onPrepare(jc: GLESLoader.GLJobContext): Boolean {
        return true
    }

    override fun onRelease(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "AutoMosaicSaveJob"
    }
}
