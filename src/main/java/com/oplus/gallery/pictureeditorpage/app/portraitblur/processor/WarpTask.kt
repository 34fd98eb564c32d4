/*
 * Draws one warp pass as a GL job: the source bitmap is uploaded as a texture and rendered through
 * the mesh triangles into a pooled texture bound as a framebuffer, and that texture is returned.
 * onPrepare lets the run go ahead only while the captured context is not cancelled. onRun records
 * the viewport size and scissor state, draws, then restores both before unbinding the framebuffer.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.graphics.Bitmap
import android.opengl.GLES20
import com.oplus.gallery.foundation.effect.ShaderHelper
import com.oplus.gallery.foundation.opengl.pool.TexturePool
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas.ShaderParameter
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader.GLJob
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader.GLJobContext
import java.nio.FloatBuffer

/**
 * The warping task asyncTask
 *
 * param glJobContext GLES contexts
 * param source Input bitmap
 * param buffers Position and texture buffer
 * param faceNum The number of detected faces
 * param warpTextureProgram The program of the shader
 * param warpTextureParameters The parameter of canvas
 */
class WarpTask(
    private val glJobContext: GLJobContext?,
    private val source: Bitmap,
    private val buffers: Pair<FloatBuffer, FloatBuffer>,
    private val faceNum: Int,
    private val warpTextureProgram: Int,
    private val warpTextureParameters: Array<ShaderParameter>,
) : GLJob<Texture> {
    companion object {
        private const val TAG = "PortraitBlurWarpProcessor"
        // The number of triangles used for face warping
        private const val TRIANGLE_NUM = 488
    }

    /**
     * The preparation method, detect whether the task is canceled
     */
    override fun onPrepare(jobContext: GLJobContext?): Boolean {
        // Uses the context passed at construction, not jobContext; a null context counts as
        // cancelled, so the job does not prepare.
        if (glJobContext?.isCancelled == false) {
            return true
        }
        GLog.d(TAG, "onPrepare, cancelled!")
        return false
    }

    /**
     * The running method
     */
    override fun onRun(jobContext: GLJobContext?): Texture? {
        val canvas = glJobContext?.glCanvas
        if (canvas == null) {
            GLog.w(TAG, "onRun, canvas is null!")
            return null
        }

        // Check on the validity of the shader
        val validate = IntArray(1)
        // A program that fails validation yields null, so WarpProcessor does not call its callback
        // for this run.
        GLES20.glValidateProgram(warpTextureProgram)
        GLES20.glGetProgramiv(warpTextureProgram, GLES20.GL_VALIDATE_STATUS, validate, 0)
        if (validate[0] != GLES20.GL_TRUE) {
            GLog.w(TAG, "onRun, warpTextureProgram is invalid!")
            return null
        }

        val input = Texture(source)
        // Uploads only when the texture has no valid content yet.
        if (!input.isContentValid) {
            input.upload(canvas)
        }

        // The output texture of the warping task
        val backToWarp = TexturePool.getTexturePool().getTexture(
            source.width,
            source.height,
            canvas
        )
        val output = Texture(
            canvas,
            backToWarp,
            source.width,
            source.height
        )

        val fbo = IntArray(1)
        // If the framebuffer cannot be bound, the pooled texture is returned without drawing.
        if (!ShaderHelper.bindFbo(backToWarp, fbo)) {
            return output
        }
        // Record the current viewport
        val rect = IntArray(4)
        // rect holds x, y, width and height; only the size is used to reset the canvas afterwards.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, rect, 0)
        GLES20Canvas.checkError()
        val viewportWidth = rect[2]
        val viewportHeight = rect[3]
        // Scissor is turned off so the clear and the draw cover the whole output, and it is turned
        // back on only if it was on before.
        val scissorEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
        if (scissorEnabled) {
            // Disable scissor tests
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
            GLES20Canvas.checkError()
        }
        // Set the size of the GlCanvas
        canvas.setSize(source.width, source.height)
        canvas.save(3)
        // Opaque black fills any pixels the mesh triangles do not cover.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Get ID of input texture
        val textureId = input.id
        val samplerHandle = warpTextureParameters[2].mHandle
        GLES20.glUseProgram(warpTextureProgram)
        GLES20Canvas.enableBlending(!output.isOpaque || canvas.alpha < 0.95f)
        GLES20Canvas.checkError()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler reads texture unit 0, where the input was just bound.
        GLES20.glUniform1i(samplerHandle, 0)
        GLES20Canvas.checkError()
        // put left the buffer positions at their end, so they are rewound before GL reads from
        // them.
        buffers.first.position(0)
        // Two floats per vertex with an 8-byte stride, so the data is tightly packed.
        GLES20.glVertexAttribPointer(
            warpTextureParameters[0].mHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            buffers.first
        )
        GLES20.glEnableVertexAttribArray(warpTextureParameters[0].mHandle)
        GLES20Canvas.checkError()
        buffers.second.position(0)
        GLES20.glVertexAttribPointer(
            warpTextureParameters[1].mHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            buffers.second
        )
        GLES20.glEnableVertexAttribArray(warpTextureParameters[1].mHandle)
        GLES20Canvas.checkError()
        // Two background triangles plus 488 per face, three vertices each: faceNum = 3 gives 3 *
        // 1466 = 4398 vertices, within the 4410 held by the buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * (2 + TRIANGLE_NUM * faceNum))
        GLES20Canvas.checkError()
        GLES20.glDisableVertexAttribArray(warpTextureParameters[0].mHandle)

        GLES20.glDisableVertexAttribArray(warpTextureParameters[1].mHandle)
        // State is undone in reverse order of setup, returning the canvas to its recorded viewport
        // size.
        canvas.restore()
        // Restore GlCanvas size
        canvas.setSize(viewportWidth, viewportHeight)
        if (scissorEnabled) {
            // Enable scissor test
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            GLES20Canvas.checkError()
        }

        ShaderHelper.unbindFbo(fbo)
        return output
    }

    /**
     * The release method
     */
    override fun onRelease(): Boolean {
        // Nothing is freed here; the output texture is returned to the caller.
        return true
    }
}
