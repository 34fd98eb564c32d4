package com.oplus.gallery.standard_lib.codec.yuv.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Surface
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvData

/**
 * A decoded HEIF frame held as YUV data. It is not drawn on a canvas: its renderer draws it straight to a
 * Surface with [render]. The intrinsic size is the frame size, unrotated; [contentDegrees] is the rotation
 * the content is to be shown with, and whoever set [setOnContentRotationChanged] hears of each change.
 */
open class YuvDrawable(val yuvData: YuvData?) : Drawable() {

    private var onContentRotationChanged: ((Float) -> Unit)? = null

    var contentDegrees: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            onContentRotationChanged?.invoke(value)
        }

    /**
     * True when there is no data or its frame has been released.
     */
    val isRecycled: Boolean
        get() = yuvData?.isRecycled() ?: true

    fun setOnContentRotationChanged(listener: ((Float) -> Unit)?) {
        onContentRotationChanged = listener
    }

    /**
     * Draws the frame to [surface]; false when there is nothing left to draw.
     */
    fun render(surface: Surface): Boolean {
        val data = yuvData ?: return false
        if (data.isRecycled()) return false
        data.render(surface)
        return true
    }

    override fun getIntrinsicWidth(): Int = yuvData?.frameWidth ?: 0

    override fun getIntrinsicHeight(): Int = yuvData?.frameHeight ?: 0

    override fun draw(canvas: Canvas) = Unit

    override fun setAlpha(alpha: Int) = Unit

    @Suppress("DEPRECATION")
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
