/*
 * Starts a zoom on the AI graffiti paint view. It first tells the UI channel, through a
 * scale-refresh bean, that zooming is under way and not zooming back, then calls zoomStart.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiBeanId
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiUiBean
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.PaintViewScale

suspend fun AIGraffitiSection.zoomAIGraffitiPaintView() {
    uiStateChannel?.notify(
        AIGraffitiUiBean(
            id = AIGraffitiBeanId.REFRESH_PAINT_VIEW_SCALE_DATA,
            paintViewScale = PaintViewScale(isOnZooming = true, isOnZoomBack = false)
        )
    )
    // Either step is skipped silently when its channel or view is null.
    paintView?.zoomStart()
}
