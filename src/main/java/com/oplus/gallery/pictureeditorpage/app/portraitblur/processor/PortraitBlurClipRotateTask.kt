/*
 * Specializes the texture clip-and-rotate task for the portrait blur editor. The source texture is
 * drawn at its own display bounds, and the base task's colour-space step does nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.graphics.RectF
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.rotateclip.processor.TextureClipRotateTask

class PortraitBlurClipRotateTask(
    private val srcTexture: Texture,
    imageTransform: Matrix,
    clipRect: RectF,
    imagePose: Pose,
) : TextureClipRotateTask(srcTexture, imageTransform, clipRect, imagePose) {

    override fun drawTexture(canvas: GLES20Canvas) {
        // Bounds are truncated, not rounded; e.g. a left of 10.7 is drawn at 10.
        srcTexture.displayBounds.run {
            canvas.drawTexture(srcTexture.texture, left.toInt(), top.toInt(), width().toInt(),
                height().toInt())
        }
    }

    override fun setColorSpace(texture: Texture?) {
        // The colour space of the source texture is left unchanged
    }
}
