/*
 * Shows a bitmap turned by a fixed angle and scaled to cover its bounds, cropping what overflows,
 * by filling the bounds rectangle with a BitmapShader. calculateTransformData turns rotation,
 * bitmap size and bounds into a scale, rotation and translation. draw rebuilds the shader matrix
 * only after the bounds or the bitmap's generation id change. copy and recycle share one lock, and
 * recycle hands the bitmap to BitmapPools unless the drawable is protected, after which draw and
 * copy do nothing.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Size
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.ThumbnailBitmapLogMessage
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.toShader
import kotlin.math.max

/**
 * 基于 [Bitmap] 数据的 [Drawable]。通过 [BitmapShader] 按旋转角度以居中裁剪的方式绘制图片，
 * 复制与回收操作带有锁，避免 Bitmap 回收后继续使用的问题。
 */
open class ThumbnailDrawable(bitmap: Bitmap, val rotation: Int = 0) : Drawable() {

    /**
     * 当前的 [bitmap] 是否已回收。
     */
    @Volatile
    private var recycled = false

    /**
     * 当前的 [bitmap] 是否已受保护。受保护时禁止回收。
     */
    private var isProtected = false

    /**
     * 用于获取 [isProtected] 属性，得知当前的 [bitmap] 是否已受保护。
     */
    fun isProtected(): Boolean {
        return isProtected
    }

    /**
     * 用于设置 [isProtected] 属性，设置当前的 [bitmap] 是否已受保护。
     */
    fun setProtected(value: Boolean) {
        this.isProtected = value
    }

    /**
     * 上一次加载 [bitmap] 数据的对应的时间版本 id。
     */
    private var generationId = 0

    /**
     * 当前 [ThumbnailDrawable] 是否已绘制过。
     */
    private var drawn = false

    /**
     * 可以用于绘制的图片。
     */
    var bitmap: Bitmap? = bitmap
        private set

    /**
     * 线程锁。
     */
    private val lock = Any()

    /**
     * 图片的尺寸。
     */
    private val size = Size(bitmap.width, bitmap.height)

    /**
     * 用于绘制的画笔。
     */
    private val paint = Paint()

    /**
     * 用于绘制的区域边界。
     */
    private val boundsRect = lazy { Rect(getBounds()) }

    /**
     * 标识是否需要重新计算着色器的变换。
     */
    private var boundsDirty = true

    /**
     * 当前的 [bitmap] 是否已回收。
     */
    val isRecycled: Boolean
        get() = recycled

    /**
     * 根据 [rotation] 判断是否为 1/4 旋转。
     */
    fun isQuarterTurn() = (rotation + 90) % 180 == 0

    /**
     * 计算用于图像变换的数据。
     */
    @VisibleForTesting
    internal fun calculateTransformData(
        rotation: Int,
        isQuarterTurn: Boolean,
        bitmapSize: Size,
        bounds: Rect,
    ): TransformData {
        // A bitmap with no pixels would divide by zero below, so the identity transform is
        // returned instead: no rotation, scale 1 and no offset.
        if (bitmapSize.width <= 0 || bitmapSize.height <= 0) {
            return TransformData()
        }
        // Width and height come from the bounds; their left and top offset is added to the
        // translation.
        val boundsWidth = bounds.width()
        val boundsHeight = bounds.height()
        val contentWidth: Int
        val contentHeight: Int
        // At 90 and 270 degrees the bitmap lies on its side, so its width and height swap before
        // they are matched to the bounds.
        if (isQuarterTurn) {
            contentWidth = bitmapSize.height
            contentHeight = bitmapSize.width
        } else {
            contentWidth = bitmapSize.width
            contentHeight = bitmapSize.height
        }
        val scaleX = boundsWidth.toFloat() / contentWidth.toFloat()
        val scaleY = boundsHeight.toFloat() / contentHeight.toFloat()
        // Taking the larger ratio makes the content cover the bounds in both directions and crops
        // the overflow. A 400 by 300 bitmap at 90 degrees in 200 by 200 bounds becomes 300 by 400
        // content. The ratios are 0.667 and 0.5, so the scale is 0.667.
        val scale = max(scaleX, scaleY)
        val translateX: Float
        val translateY: Float
        // Rotating about the origin moves the scaled bitmap into negative x, negative y or both,
        // and each branch adds that extent back while centring. In the example, 90 degrees gives
        // translateX (200 + 200) / 2 = 200 and translateY (200 − 267) / 2 ≈ −33, cropping about 33
        // pixels at top and bottom.
        when (rotation) {
            0 -> {
                translateX = (boundsWidth - contentWidth * scale) / 2f
                translateY = (boundsHeight - contentHeight * scale) / 2f
            }
            90 -> {
                translateX = (contentWidth * scale + boundsWidth).div(2f)
                translateY = (boundsHeight - contentHeight * scale) / 2f
            }
            180 -> {
                translateX = (contentWidth * scale + boundsWidth).div(2f)
                translateY = (contentHeight * scale + boundsHeight).div(2f)
            }
            270 -> {
                translateX = (boundsWidth - contentWidth * scale) / 2f
                translateY = (contentHeight * scale + boundsHeight).div(2f)
            }
            else -> {
                translateX = (boundsWidth - contentWidth * scale) / 2f
                translateY = (boundsHeight - contentHeight * scale) / 2f
            }
        }
        if (scale != 1f) {
            GLog.d("ThumbnailDrawable", 5) {
                StringBuilder("[calculateTransformData] this=").append(this@ThumbnailDrawable)
                    .append(" rotation.toFloat()=").append(rotation.toFloat())
                    .append(" scale=").append(scale)
                    .append(" boundsWidth=").append(boundsWidth)
                    .append(" boundsHeight=").append(boundsHeight)
                    .append(" contentWidth=").append(contentWidth)
                    .append(" contentHeight=").append(contentHeight)
                    .append(" translateX=").append(translateX)
                    .append(" translateY=").append(translateY)
                    .toString()
            }
        }
        // Bounds that do not start at 0,0 shift the result by their left and top.
        return TransformData(
            rotation = rotation.toFloat(),
            scale = scale,
            translateX = translateX + bounds.left,
            translateY = translateY + bounds.top,
        )
    }

    /**
     * 复制当前的 [ThumbnailDrawable]，其 [Bitmap] 也是复制的新的缓存。
     */
    fun copy(): ThumbnailDrawable? {
        synchronized(lock) {
            if (recycled) {
                return null
            }
            // The copy is a mutable bitmap in the same config, or ARGB_8888 when the config is
            // null. It keeps the rotation but starts unprotected and not recycled, so either
            // drawable can be recycled on its own.
            val newBitmap = bitmap?.copy(bitmap?.config ?: Bitmap.Config.ARGB_8888, true)?.let {
                ThumbnailDrawable(it, rotation)
            }
            return newBitmap
        }
    }

    /**
     * 绘制自身如何被渲染到 [canvas] 上。
     */
    override fun draw(canvas: Canvas) {
        if (recycled) {
            GLog.w("ThumbnailDrawable", "[draw] can't draw recycled bitmap, check your code")
            return
        }
        if (!drawn) {
            drawn = true
        }
        // The shader matrix is rebuilt only while the bitmap is live and either setBounds marked
        // the bounds dirty or the bitmap's generation id changed, which happens when its pixels
        // are modified.
        val needsUpdateBounds = !recycled && bitmap?.isRecycled?.not() == true
                && (boundsDirty || generationId != bitmap?.generationId)
        if (needsUpdateBounds) {
            bitmap?.let { bitmap ->
                val data = calculateTransformData(rotation, isQuarterTurn(), size, bounds)
                // The order is scale, then rotate about the origin, then translate, and the
                // translation values from calculateTransformData assume exactly this order.
                val matrix = Matrix().apply {
                    reset()
                    setScale(data.scale, data.scale)
                    postRotate(data.rotation)
                    postTranslate(data.translateX, data.translateY)
                }
                // If toShader returns null, the paint keeps its previous shader and nothing is
                // marked clean, so the next draw tries again.
                bitmap.toShader()?.let { shader ->
                    shader.setLocalMatrix(matrix)
                    paint.shader = shader
                    paint.isAntiAlias = true
                    // The bitmap is checked again so that a bitmap recycled in the meantime
                    // records no generation. The dirty flag then stays set and the next draw
                    // recomputes.
                    if (bitmap.isRecycled.not()) {
                        generationId = bitmap.generationId
                        boundsDirty = false
                    }
                }
            }
        }
        // Filling the bounds rectangle with the shader paints only the part of the bitmap inside
        // the bounds, which is what crops it.
        canvas.drawRect(boundsRect.value, paint)
    }

    /**
     * 固有高度。
     */
    override fun getIntrinsicHeight(): Int {
        // Quarter turns swap the axes, so a 400 by 300 bitmap at 90 degrees reports 300 wide and
        // 400 tall. getIntrinsicWidth swaps the same way.
        return if (isQuarterTurn()) {
            size.width
        } else {
            size.height
        }
    }

    /**
     * 固有宽度。
     */
    override fun getIntrinsicWidth(): Int {
        return if (isQuarterTurn()) {
            size.height
        } else {
            size.width
        }
    }

    /**
     * 不透明性。
     */
    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * 无效化自身。
     */
    override fun invalidateSelf() {
        super.invalidateSelf()
    }

    /**
     * 回收自身。
     */
    fun recycle() {
        synchronized(lock) {
            if (isProtected) {
                GLog.d("ThumbnailDrawable") { "recycle:skip because it isProtected" }
            } else {
                // The flag is set before the bitmap is handed to the pool. From then on, draw
                // returns early and copy returns null.
                recycled = true
                bitmap?.let {
                    BitmapPools.recycle(it)
                }
                bitmap = null
                if (GProperty.DEBUG_PHOTO_BITMAP) {
                    GLog.d("ThumbnailDrawable", msgBlock = ThumbnailBitmapLogMessage(this, null))
                }
            }
        }
    }

    /**
     * 设置 alpha（类似画笔设置透明度）。
     */
    override fun setAlpha(value: Int) {
        // An unchanged alpha returns early so no redraw is requested, and setColorFilter does the
        // same for an unchanged filter.
        if (value == paint.alpha) {
            return
        }
        paint.alpha = value
        invalidateSelf()
    }

    /**
     * 设置边界。
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // The cached rectangle that draw fills is kept equal to the new bounds. Marking the bounds
        // dirty forces the next draw to rebuild the shader matrix.
        boundsRect.value.set(left, top, right, bottom)
        boundsDirty = true
        invalidateSelf()
    }

    /**
     * 颜色滤镜（类似图层）。
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter == colorFilter) {
            return
        }
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * 变换数据。
     */
    @VisibleForTesting
    data class TransformData(
        val rotation: Float = 0f,
        val scale: Float = 1f,
        val translateX: Float = 0f,
        val translateY: Float = 0f,
    )
}
