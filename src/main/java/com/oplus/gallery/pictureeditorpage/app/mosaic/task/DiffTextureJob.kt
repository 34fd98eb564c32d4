/*
 * Draws the overlay and source textures through the canvas's diff draw into an offscreen
 * framebuffer and returns that framebuffer's colour texture wrapped as a new Texture. Textures are
 * uploaded only if their content is invalid, then scissor and viewport are saved. The draw runs at
 * the source size, and afterwards viewport and scissor are restored and blending is reset. Unlike
 * a pixel readback, the result stays on the GPU: only the framebuffer is unbound, and its texture
 * id becomes the returned Texture.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task

import android.opengl.GLES20
import com.oplus.gallery.foundation.effect.ShaderHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

/**
 * A job to draw the difference between the top texture and the bottom texture.
 * @param srcTexture The bottom texture to be drawn.
 * @param overLayTexture The top texture to be drawn.
 */
internal class DiffTextureJob(private val srcTexture: Texture,
                              private val overLayTexture: Texture) : GLESLoader.GLJob<Texture> {

    override fun onRun(jc: GLESLoader.GLJobContext?): Texture? {

        if (jc == null || jc.isCancelled) {
            GLog.d(TAG, "onRun, cancelled!")
            return null
        }

        val canvas = jc.glCanvas
        if (canvas == null) {
            GLog.e(TAG, "onRun, canvas is null!")
            return null
        } else {
            // upload textures
            if (!srcTexture.isContentValid) {
                srcTexture.upload(canvas)
            }

            if (!overLayTexture.isContentValid) {
                overLayTexture.upload(canvas)
            }

            val startTime = System.currentTimeMillis()

            // Scissor is disabled for the offscreen draw and re-enabled at the end only if it was
            // on here.
            val scissorEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
            val viewport = IntArray(4)

            if (scissorEnabled) {
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
                GLES20Canvas.checkError()
            }

            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)

            val buffers = IntArray(1)
            val textures = IntArray(1)

            // Size is taken from the source texture, so the result matches the source even if the
            // overlay differs.
            val width = srcTexture.width
            val height = srcTexture.height

            val sourceTextureId = if (ShaderHelper.bindFBO(width, height, textures, buffers)) {

                val offscreenViewport = IntArray(4)
                val scissorEnabled2 = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
                GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, offscreenViewport, 0)
                val viewWidth = offscreenViewport[2]
                val viewHeight = offscreenViewport[3]
                canvas.setSize(width, height)
                canvas.save(3)
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
                // The overlay is passed first and the source second, matching the top and bottom
                // roles in the class doc.
                canvas.drawWithDiff(
                    overLayTexture.texture,
                    srcTexture.texture, 0, 0, width, height)
                canvas.restore()
                if (scissorEnabled2) {
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
                }
                canvas.setSize(viewWidth, viewHeight)
                // The id is read before unbinding, and the textures array is not passed to
                // unbindFbo, so this id is what the returned Texture wraps.
                val textureId = textures[0]
                ShaderHelper.unbindFbo(buffers)
                textureId
            } else {
                -1
            }
            // When the bind fails the id is -1, and a Texture is still built with it at the source
            // size, so any run that reaches here returns a non-null Texture.
            val resultTexture = Texture(canvas, sourceTextureId, srcTexture.width, srcTexture.height)

            // Puts back the viewport captured before binding.
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
            GLES20Canvas.checkError()
            if (scissorEnabled) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
                GLES20Canvas.checkError()
            }
            // Blending is left as premultiplied-alpha source-over regardless of its state on
            // entry.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20Canvas.checkError()
            GLog.e(TAG, "onRun, time: ${GLog.getTime(startTime)}")
            return resultTexture
        }
    }

    override fun onPrepare(jc: GLESLoader.GLJobContext): Boolean {
        return true
    }

    override fun onRelease(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "DiffTextureJob"
    }
}
