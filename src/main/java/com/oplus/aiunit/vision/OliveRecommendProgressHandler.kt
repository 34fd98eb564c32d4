package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

internal class OliveRecommendProgressHandler(
    private val controller: EditorOliveUIController
) : (Int) -> Unit {
    /**
     * Progress passes through unchanged; the first flag is always true.
     */
    override fun invoke(progress: Int) {
        controller.recommendLayout
            .updateOriginalRecommendView(true, controller.oliveUIConfig, progress)
    }
}
