/*
 * RoundDrawable whose outline is a clockwise circle of half the shorter bounds side, so the base
 * class clears everything outside the circle.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.Path
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.ext.DrawType
import kotlin.math.min

class CircleDrawable(
    drawable: Drawable? = null,
    backgroundDrawable: Drawable? = null,
    rotate: Float = 0f,
    strokeWidth: Float = 0f,
    @ColorInt color: Int = 0,
    drawType: DrawType = DrawType.CENTER_CROP
) : RoundDrawable(drawable, backgroundDrawable, rotate, 0f, strokeWidth, color, drawType) {

    /**
     * Computed from the bounds, so writes are ignored; for example, 200x100 bounds give 50.
     */
    override var radius: Float
        get() = min(bounds.width(), bounds.height()) / 2f
        set(value) {}

    override fun onCreateLinePath(): Path = Path().apply {
        addCircle(bounds.width() / 2f, bounds.height() / 2f, radius, Path.Direction.CW)
    }
}
