/*
 * Receives a selection count, logs it, then emits a title state copied from the current one with
 * the new count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class MenuSelectionCountConsumer(
    private val model: PhotoMenuControlViewModel
) : (Int?) -> Unit {
    override fun invoke(selectionCount: Int?) {
        GLog.d("PhotoMenuControlViewModel", 3, SelectionCountMessage(selectionCount))
        // A null count throws here, after the log line has been written.
        model.photoTitleData.tryEmit(model.photoTitleData.value.copy(selectedCount = selectionCount!!))
    }
}
