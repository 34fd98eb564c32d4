/*
 * Installs an unbounded ripple as a view's background or foreground. Once the view is laid out, it
 * sizes the ripple's hotspot to a square centred on the view.
 */
package com.oplus.gallery.foundation.ui.helper

import android.content.res.ColorStateList
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.core.view.doOnLayout
import kotlin.math.max
import kotlin.math.sqrt

object RippleHelper {

    @JvmStatic
    @JvmOverloads
    fun setRippleBackgroundBorderless(view: View, rippleColor: ColorStateList = ColorStateList.valueOf(0x1AFFFFFF)) {
        // With no mask and no content layer the ripple is borderless, so it can draw beyond the
        // view's own bounds.
        RippleDrawable(rippleColor, null, null).apply {
            updateRippleSize(view, this)
        }.also {
            view.background = it
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setRippleForegroundBorderless(view: View, rippleColor: ColorStateList = ColorStateList.valueOf(0x1AFFFFFF)) {
        RippleDrawable(rippleColor, null, null).apply {
            updateRippleSize(view, this)
        }.also {
            view.foreground = it
        }
    }

    fun updateRippleSize(view: View, rippleDrawable: RippleDrawable) {
        view.doOnLayout {
            val centerX = view.width / 2F
            val centerY = view.height / 2F
            val centerLength = max(centerX, centerY)
            val rectF = RectF(centerX - centerLength, centerY - centerLength, centerX + centerLength, centerY + centerLength)
            // radius is centerLength / √2. For a 100×60 view, centerLength is 50 and radius is
            // about 35.36, so the bounds come out as (14, -5, 85, 65) after truncation.
            val radius = rectF.width() / sqrt(2.0).toFloat() / 2
            rippleDrawable.setHotspotBounds((centerX - radius).toInt(), (centerY - radius).toInt(), (centerX + radius).toInt(), (centerY + radius).toInt())
        }
    }
}
