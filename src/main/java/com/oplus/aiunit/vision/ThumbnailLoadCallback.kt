/*
 * Forwards an index to the controller's view model, which loads thumbnail list data for the
 * controller's total duration, with the index widened to Long.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

class ThumbnailLoadCallback(private val controller: EditorOliveUIController) : (Int) -> Unit {

    override fun invoke(currentIndex: Int) {
        controller.viewModel.loadThumbnailListData(controller.totalDurationMs, currentIndex.toLong())
    }
}
