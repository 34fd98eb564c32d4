/*
 * A suspending action that sends a GENERATE_BITMAP DoodleUIBean through the doodle section's UI
 * channel. The bean carries the paint view's canvas bitmap and uses its undo status as the
 * modified flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleBeanId
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean

class GenerateBitmapCoroutine(private val section: DoodleSection) {

    suspend operator fun invoke() {
        // Nothing is sent when uiChannel is null. A missing paintView still sends a bean, with a
        // null bitmap and hasModified set to false.
        section.uiChannel?.notify(
            DoodleUIBean(
                id = DoodleBeanId.GENERATE_BITMAP,
                doodleCanvasBitmap = section.paintView?.canvasBitmap,
                hasModified = section.paintView?.undoStatus ?: false
            )
        )
    }
}
