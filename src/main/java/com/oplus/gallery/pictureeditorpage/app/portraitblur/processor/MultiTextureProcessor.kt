/*
 * Composites a camera watermark bitmap onto a foreground texture on the GL thread and returns the
 * same Texture object. When the offscreen target can be bound, that object is switched to the
 * composited texture. initializedOnGL must run first to supply the job context whose canvas does
 * the drawing; without it drawMultiTexture returns the foreground untouched. Watermark bitmaps are
 * cached per ratio across calls and are only recycled by release. The GL texture that wraps a
 * bitmap is created and released within each draw.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.graphics.Bitmap
import android.graphics.Point
import android.opengl.GLES20
import com.oplus.gallery.foundation.effect.ShaderHelper
import com.oplus.gallery.foundation.opengl.pool.TexturePool
import com.oplus.gallery.foundation.opengl.transform.CompoundMatrixProxy
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraWatermarkData
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager

class MultiTextureProcessor(loader: TaskManager) {
    /**
     * Watermark bitmaps keyed by ratio, so repeated draws at the same ratio reuse the bitmap
     * instead of rebuilding it; entries stay until release recycles them.
     */
    private val bitmapCache: MutableMap<Int, Bitmap> = mutableMapOf()
    private var jobContext: GLESLoader.GLJobContext? = null

    fun initializedOnGL(jobContext: GLESLoader.GLJobContext?) {
        this.jobContext = jobContext
    }

    fun drawMultiTexture(foreTexture: Texture, watermark: CameraWatermarkData, ratio: Int,
                         photoRotation: Float): Texture {
        // On a cache miss the bitmap is built from the watermark data at the given ratio; a null
        // result skips compositing entirely.
        val watermarkBitmap = bitmapCache[ratio] ?: MultiTextureProcessorKt.`_access$watermarkBitmap`(watermark, ratio)
        if (watermarkBitmap != null) {
            bitmapCache[ratio] = watermarkBitmap
            // Border offsets are scaled down by ratio with integer division, so ratio must not be
            // zero; e.g. borderX 125 at ratio 2 gives x 62.
            val entry = WatermarkEntry(Texture(watermarkBitmap), Point(watermark.borderX / ratio,
                watermark.borderY / ratio), photoRotation)
            jobContext?.glCanvas?.let { glCanvas ->
                val isSideways = entry.photoRotation % 180f != 0f
                val fboHandle = IntArray(1)
                val watermarkTexture = entry.texture
                val width = foreTexture.width
                val height = foreTexture.height
                // The target takes the foreground's size, so the composite matches it pixel for
                // pixel; it comes from the shared pool rather than being allocated here.
                val targetTextureId = TexturePool.getTexturePool().getTexture(width, height, glCanvas)
                GLES20Canvas.checkError()
                // Both textures must hold GPU content before drawing; they are uploaded only when
                // their content is not already valid.
                if (!watermarkTexture.isContentValid()) {
                    watermarkTexture.upload(glCanvas)
                }
                if (!foreTexture.isContentValid()) {
                    foreTexture.upload(glCanvas)
                }
                // If the FBO cannot be bound, nothing is drawn and the foreground keeps its old
                // id, but the watermark texture is still released below.
                if (ShaderHelper.bindFbo(targetTextureId, fboHandle)) {
                    val viewport = IntArray(4)
                    // The current viewport size is kept so the canvas can be resized back to it
                    // after drawing at the target's size.
                    GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
                    GLES20Canvas.checkError()
                    val viewportWidth = viewport[2]
                    val viewportHeight = viewport[3]
                    // Scissoring is turned off while drawing into the FBO and re-enabled
                    // afterwards only if it was on before.
                    val scissorEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST)
                    if (scissorEnabled) {
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
                        GLES20Canvas.checkError()
                    }
                    glCanvas.setSize(width, height)
                    // The state saved here is popped by restore below, so the flip, rotation and
                    // offset affect only these draws.
                    glCanvas.save(3)
                    // Flip vertically so the picture keeps its orientation inside the FBO
                    glCanvas.rotate(180f, 1f, 0f, 0f)
                    glCanvas.translate(0f, -glCanvas.viewportHeight.toFloat())
                    glCanvas.drawTexture(foreTexture.texture, 0, 0, foreTexture.width, foreTexture.height)
                    val matrix: Matrix = CompoundMatrixProxy()
                    // Rotates around the target's centre so the watermark turns with the photo.
                    matrix.rotate(entry.photoRotation, width / 2f, height / 2f)
                    glCanvas.multiplyMatrix(matrix.matrix, 0)
                    if (isSideways) {
                        // A 90/270 degree rotation swaps the axes, so shift the watermark back into place
                        val offset = (width - height) / 2f
                        glCanvas.translate(offset, offset)
                    }
                    // The y position is measured from the far edge: with height 3000, position y
                    // 100 and a watermark 200 high, it is drawn at 2700.
                    glCanvas.drawTexture(watermarkTexture.texture, entry.position.x,
                        height - entry.position.y - watermarkTexture.height, watermarkTexture.width,
                        watermarkTexture.height)
                    glCanvas.restore()
                    glCanvas.setSize(viewportWidth, viewportHeight)
                    if (scissorEnabled) {
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
                        GLES20Canvas.checkError()
                    }
                    // From here on the foreground object refers to the composited texture, which
                    // the caller receives as the return value.
                    foreTexture.updateId(targetTextureId)
                    ShaderHelper.unbindFbo(fboHandle)
                }
                entry.texture.release()
                return foreTexture
            }
        }
        GLog.d(TAG) { "[drawMultiTexture] can't create MultiEntry. " +
                "watermarkBitmap is null, watermarkData=${watermark.data}" }
        return foreTexture
    }

    /**
     * Recycles every cached watermark bitmap and empties the cache, so the next draw rebuilds
     * them; GL textures are not touched here.
     */
    fun release() {
        bitmapCache.values.forEach {
            it.recycle()
        }
        bitmapCache.clear()
    }

    companion object {
        private const val TAG = "MultiTextureProcessor"
    }
}
