/*
 * Supplies the final drawing-out bound of the AI repair preview by looking up the GestureAnimator
 * stored on the section's vBus under the "PreviewVM/GestureAnimator" key.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairSection
import com.oplus.gallery.photoeditor.editingvvm.get

class AiRepairBoundSupplier(private val section: AIRepairSection) : () -> RectF? {
    override fun invoke(): RectF? {
        // The result is null when vBus holds no GestureAnimator under that key.
        return section.vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.finalDrawingOutBound
    }
}
