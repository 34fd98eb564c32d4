/*
 * Supplies the final drawing-out bound of the Aihd preview by looking up the GestureAnimator
 * stored on the section's vBus under the "PreviewVM/GestureAnimator" key.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection
import com.oplus.gallery.photoeditor.editingvvm.get

class AihdBoundSupplier(private val section: AihdSection) : () -> RectF? {
    override fun invoke(): RectF? {
        // The result is null when vBus holds no GestureAnimator under that key.
        return section.vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.finalDrawingOutBound
    }
}
