package com.oplus.gallery.pictureeditorpage.app.rotateclip.processor

import android.graphics.RectF
import android.opengl.GLES20
import com.oplus.gallery.foundation.effect.ShaderHelper
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Clips and rotates a texture on the GL thread.
 *
 * [imageMatrix] maps the texture's coordinates into the editor view, [imageClipRect] is the clip frame in the view and
 * [imagePose] is the same placement as a pose (its scale is view pixels per texture pixel). The result is a new
 * texture holding what the frame shows, at the texture's own resolution: the frame's size divided by the pose's
 * scale. Subclasses may draw the source differently ([drawTexture]) or keep the colour space ([setColorSpace]).
 */
open class TextureClipRotateTask(
    private val texture: Texture,
    private val imageMatrix: Matrix,
    private val imageClipRect: RectF,
    private val imagePose: Pose,
) : GLESLoader.GLJob<Texture> {

    override fun onPrepare(jobContext: GLESLoader.GLJobContext?): Boolean {
        if (jobContext?.isCancelled != false) {
            GLog.d(TAG, "onPrepare, cancelled!")
            return false
        }
        return !imageClipRect.isEmpty
    }

    override fun onRun(jobContext: GLESLoader.GLJobContext?): Texture? {
        val canvas = jobContext?.glCanvas
        if (canvas == null || jobContext?.isCancelled == true) {
            GLog.w(TAG, "onRun, canvas is null or job cancelled")
            return null
        }
        if (!texture.isContentValid) {
            texture.upload(canvas)
        }
        val scaleX = abs(imagePose.scaleX).takeIf { it > 0f } ?: 1f
        val scaleY = abs(imagePose.scaleY).takeIf { it > 0f } ?: 1f
        val outWidth = max(1, (imageClipRect.width() / scaleX).roundToInt())
        val outHeight = max(1, (imageClipRect.height() / scaleY).roundToInt())
        val outId = GLES20Canvas.genTexture(outWidth, outHeight)
        if (outId == 0) {
            GLog.w(TAG, "onRun, genTexture failed, size: $outWidth x $outHeight")
            return null
        }
        val output = Texture(canvas, outId, outWidth, outHeight)
        val fbo = IntArray(1)
        if (!ShaderHelper.bindFbo(outId, fbo)) {
            GLog.w(TAG, "onRun, bindFbo failed")
            output.release()
            return null
        }
        // The viewport is restored after drawing; scissoring is off so the whole output is drawn.
        val viewport = IntArray(VIEWPORT_SIZE)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        val scissorEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
        if (scissorEnabled) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
        }
        canvas.setSize(outWidth, outHeight)
        canvas.save()
        // setSize flips y for the screen; flipped back, row 0 of the output is the frame's top as in an uploaded bitmap.
        canvas.translate(0f, outHeight.toFloat())
        canvas.scale(1f, -1f, 1f)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // View point -> output pixel: move the frame's corner to the origin, then undo the view scale.
        canvas.scale(1f / scaleX, 1f / scaleY, 1f)
        canvas.translate(-imageClipRect.left, -imageClipRect.top)
        canvas.multiplyMatrix(imageMatrix.matrix, 0)
        drawTexture(canvas)
        canvas.restore()
        canvas.setSize(viewport[2], viewport[3])
        if (scissorEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
        }
        ShaderHelper.unbindFbo(fbo)
        setColorSpace(output)
        GLog.d(TAG) { "onRun, clip $imageClipRect of ${texture.width}x${texture.height} into ${outWidth}x$outHeight" }
        return output
    }

    override fun onRelease(): Boolean = true

    /**
     * Draws the source in its own coordinates; the canvas already maps them into the output.
     */
    protected open fun drawTexture(canvas: GLES20Canvas) {
        canvas.drawTexture(texture.texture, 0, 0, texture.width, texture.height)
    }

    /**
     * The output takes the source's colour space.
     */
    protected open fun setColorSpace(texture: Texture?) {
        texture?.setUploadColorSpace(this.texture.uploadColorSpace)
    }

    companion object {
        private const val TAG = "TextureClipRotateTask"
        private const val VIEWPORT_SIZE = 4
    }
}
