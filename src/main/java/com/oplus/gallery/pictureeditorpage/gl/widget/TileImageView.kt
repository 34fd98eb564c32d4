package com.oplus.gallery.pictureeditorpage.gl.widget

import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.photoeditor.gl.texure.BitmapTexture
import com.oplus.gallery.photoeditor.gl.widget.GLView

/**
 * GL view that draws the image of a [Model]: its screen nail, scaled to the image's full size and turned by the
 * image's rotation, fitted into [imageBounds] (the rotated image's place in this view, set by the parent).
 */
class TileImageView : GLView() {

    /**
     * The image a tile view shows. Sizes are those of the full image in its stored orientation; the screen nail is
     * a smaller copy of it that is drawn scaled up to them.
     */
    interface Model {
        val imageWidth: Int
        val imageHeight: Int
        val screenNail: Bitmap?
    }

    /**
     * Where the rotated image is drawn, in this view's coordinates.
     */
    val imageBounds = RectF()

    private var model: Model? = null
    private var rotation = 0
    private var texture: BitmapTexture? = null

    fun setModel(model: Model?, rotation: Int) {
        this.model = model
        this.rotation = rotation
        notifyModelInvalidated()
    }

    /**
     * The model's screen nail changed: the texture is made again from it before the next frame.
     */
    fun notifyModelInvalidated() {
        val screenNail = model?.screenNail
        if (texture?.contentBitmap !== screenNail) {
            texture?.recycle()
            texture = screenNail?.takeUnless { it.isRecycled }?.let { BitmapTexture(it) }
        }
        invalidate()
    }

    /**
     * Frees the texture (on pause); [notifyModelInvalidated] makes it again.
     */
    fun freeTextures() {
        texture?.recycle()
        texture = null
    }

    override fun render(canvas: GLCanvas) {
        val tex = texture ?: return
        if (imageBounds.isEmpty) {
            return
        }
        // The texture is drawn unrotated around the bounds' centre, then turned into place.
        val isQuarterTurn = (rotation / QUARTER_TURN) % 2 != 0
        val drawWidth = if (isQuarterTurn) imageBounds.height() else imageBounds.width()
        val drawHeight = if (isQuarterTurn) imageBounds.width() else imageBounds.height()
        canvas.save()
        canvas.translate(imageBounds.centerX(), imageBounds.centerY())
        canvas.rotate(rotation.toFloat(), 0f, 0f, 1f)
        canvas.drawTexture(
            tex, (-drawWidth / 2).toInt(), (-drawHeight / 2).toInt(), drawWidth.toInt(), drawHeight.toInt()
        )
        canvas.restore()
    }

    companion object {
        private const val QUARTER_TURN = 90
        private const val TILE_POOL_SIZE = 16L shl 20

        /**
         * The pool of tile bitmaps shared by the photo page's tile decoders.
         */
        @JvmField
        val TILE_POOL: BitmapPools.IBitmapPool =
            BitmapPools.createPool(BitmapPools.IBitmapPool.PoolConfig("tile", TILE_POOL_SIZE))
    }
}
