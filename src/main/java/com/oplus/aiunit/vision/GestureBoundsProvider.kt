/*
 * Supplies the final drawing out-bound rect of the preview gesture animator, which it looks up on
 * the graffiti section's bus.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.get
import kotlin.jvm.internal.Lambda

class GestureBoundsProvider(private val section: AIGraffitiSection) : Lambda<RectF?>(0), Function0<RectF?> {
    public override fun invoke(): RectF? {
        // If the lookup gives null, the result is null too; a value of another type would fail the
        // cast.
        val gestureAnimator: GestureAnimator? = section.vBus.get("PreviewVM/GestureAnimator") as GestureAnimator?
        return gestureAnimator?.finalDrawingOutBound
    }
}
