/*
 * Clamps a zoom scale between the control's current min and max, which are read on every call. For
 * example, with min 1 and max 4, 5 becomes 4 and 0.5 becomes 1.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.GestureScrollerAnimControl
import kotlin.jvm.internal.Lambda

class ZoomScaleClamper(private val control: GestureScrollerAnimControl) : Lambda<Float>(1), Function1<Float, Float> {

    override fun invoke(value: Float): Float {
        return value.coerceAtLeast((control.onGetMinZoomScale.invoke() as Number).toFloat()).coerceAtMost(
            (control.onGetMaxZoomScale.invoke() as Number).toFloat()
        )
    }
}
