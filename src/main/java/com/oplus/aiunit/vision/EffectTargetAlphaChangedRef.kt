/*
 * Adapter that forwards an alpha value to PhotoLnSSection. The receiver is cast on every call, so
 * a null receiver or one of another type fails the cast.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * L&S特效目标alpha变化
 *
 */
class EffectTargetAlphaChangedRef(private val receiver: Any?) : Function1<Float, Unit> {
    override fun invoke(p1: Float) = (receiver as PhotoLnSSection).onEffectTargetAlphaChanged(p1)
}
