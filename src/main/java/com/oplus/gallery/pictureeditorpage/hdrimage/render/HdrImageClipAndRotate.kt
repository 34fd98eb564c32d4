/*
 * Clips and rotates an HDR image texture at the resolution of the adapter's pre-effect texture.
 * The matrix and pose are scaled by the width ratio and a clip-rotate GL task runs. A second GL
 * task then reads its result back to a bitmap before onDone receives both.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage.render

import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.rotateclip.ImageClipAndRotate
import com.oplus.gallery.pictureeditorpage.app.rotateclip.processor.TextureClipRotateTask
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask

class HdrImageClipAndRotate(private val adapter: EditorPhotoDataAdapter) : ImageClipAndRotate {
    override fun clipAndRotate(
        texture: Texture,
        imageMatrix: Matrix,
        imageClipRect: RectF,
        imagePose: Pose,
        onDone: (srcTexture: Texture, outputBitmap: Bitmap?) -> Unit
    ): Boolean {
        // Ratio of pre-effect width to this texture's width; for example, 4000 over 1000 gives 4,
        // so the geometry is enlarged four times.
        val scale = adapter.textureDrum.preEffectTexture.width / texture.width.toFloat()
        val scaleMatrix = Matrix().apply {
            set(imageMatrix)
            // Only x and y are scaled; z stays at 1.
            scale(scale, scale, 1f)
        }
        val scalePose = Pose().apply {
            this.set(
                imagePose.x,
                imagePose.y,
                imagePose.z.toInt(),
                imagePose.scaleX * scale,
                imagePose.scaleY * scale,
                imagePose.scaleZ * scale,
                imagePose.rotate
            )
        }
        adapter.loader.submitGLTask(
            TextureClipRotateTask(
                texture = texture,
                imageMatrix = scaleMatrix,
                imageClipRect = imageClipRect,
                imagePose = scalePose,
            )
        ) { srcTexture ->
            // The clipped texture is read back so that onDone gets the bitmap beside it.
            adapter.loader.submitGLTask(SaveTextureTask(srcTexture)) { outputBitmap -> onDone(srcTexture, outputBitmap) }
        }
        // True is returned at once; onDone runs later, after both GL tasks finish.
        return true
    }

    companion object
}
