/*
 * Draws a list of bitmaps as a stack of rounded, framed, partly transparent squares, with the
 * first bitmap full size on top and later ones smaller and lower behind it. The constructor
 * converts each bitmap once into a rounded drawable and drops null or recycled entries. Each draw
 * call then lays the layers out again from the current bounds' width.
 */
package com.oplus.gallery.albumsetpage.selection.albums.drawble

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable

class MoveToDrawable(private val context: Context, bitmaps : List<Bitmap?>) : Drawable() {
    /**
     * Must stay declared before drawables: the initializer of drawables reads it, and a lazy
     * delegate declared later would not exist yet during construction.
     */
    private val cornerRadius by lazy {
        context.resources.getDimension(com.oplus.gallery.basebiz.R.dimen.base_album_small_item_cover_image_corner_radius)
    }
    private val drawables: List<Drawable> = bitmaps.mapNotNull { bitmap ->
        if (bitmap != null && !bitmap.isRecycled) {
            BitmapDrawable(context.resources, bitmap).toRoundDrawable(
                radius = cornerRadius,
                strokeWidth = context.resources.getDimension(
                    com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width
                ),
                color = context.getColor(com.oplus.gallery.basebiz.R.color.common_round_drawable_frame_stroke_color)
            )
        } else {
            // Null and recycled bitmaps both log this and are dropped, so later bitmaps move up in
            // the stacking order.
            GLog.e(TAG, "toRoundDrawable bitmap.isRecycled")
            null
        }
    }

    //先左右各多余出5%大小、然后缩放90%大小的位置来绘制drawable
    override fun draw(canvas: Canvas) {
        // Only the bounds' width is used; layers are square and placed relative to the canvas
        // origin, not to bounds.left or bounds.top.
        val fgRect = Rect(bounds)
        val width = fgRect.width()

        //从后往前绘制，序号越大的图层越小、越靠下
        for (index in drawables.indices.reversed()) {
            // For width 100 and three layers: index 2 is drawn first, 80x80 at (10,
            // 2*shadowPadding+20); index 1 is 90x90 at (5, shadowPadding+10); index 0 is 100x100
            // at (0, 0), drawn last and on top.
            val multiSize = width * index
            val padding = multiSize * 0.1f

            val roundDrawable = drawables[index]
            val cw = width - padding.toInt()
            canvas.save()
            canvas.translate(padding / 2, shadowPadding * index + padding)
            roundDrawable.setBounds(0, 0, cw, cw)
            // Every layer is reset to the same alpha on each draw, which is why getOpacity reports
            // TRANSLUCENT.
            roundDrawable.alpha = 216
            roundDrawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun setAlpha(i: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private val shadowPadding by lazy {
        context.resources.getDimension(com.oplus.gallery.framework.abilities.draganddrop.R.dimen.common_drag_shadow_small_photo_padding)
    }

    companion object {
        private const val TAG = "MoveToDrawable"
    }
}
