package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleBeanId
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean

/**
 * A notification is sent only when the UI state asks for a refresh. A missing state or a missing
 * uiChannel sends nothing.
 */
suspend fun DoodleSection.doodleRefreshPaintSuspendLambda() {
    val scaleUpdate = vBus["DoodleVM/UiState"] as DoodleUIBean?
    if (scaleUpdate?.shouldRefreshPaintView == true) {
        uiChannel?.notify(DoodleUIBean(DoodleBeanId.REFRESH_PAINT_VIEW))
    }
}
