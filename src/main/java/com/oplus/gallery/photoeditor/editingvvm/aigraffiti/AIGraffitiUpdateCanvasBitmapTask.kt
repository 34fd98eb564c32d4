/*
 * A coroutine task that updates the section's paint view and then sends the paint view's canvas
 * bitmap on the UI state channel, under the update-doodle-canvas-bitmap id.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import kotlinx.coroutines.CoroutineScope

class AIGraffitiUpdateCanvasBitmapTask(val section: AIGraffitiSection) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This runs before the bitmap is read below, so the bitmap that is sent comes after the
        // update.
        section.updatePaintView()
        // If the channel is null, nothing is sent; if the paint view is null, a null bitmap is
        // sent.
        section.uiStateChannel?.notify(
            AIGraffitiUiBean(
                id = AIGraffitiBeanId.UPDATE_DOODLE_CANVAS_BITMAP,
                doodleCanvasBitmap = section.paintView?.canvasBitmap,
            )
        )
    }
}
