/*
 * Looks up the preview gesture animator on the component's view bus and returns its final drawing
 * bound, or null when the lookup under that key yields no animator.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component.BaseEffectComponent

class EffectGestureBoundLambda(val component: BaseEffectComponent) : () -> RectF? {
    override fun invoke(): RectF? {
        val gestureAnimator = component.sectionBus.viewBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
        return gestureAnimator?.finalDrawingOutBound
    }
}
