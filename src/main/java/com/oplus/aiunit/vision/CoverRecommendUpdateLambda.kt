/*
 * Forwards an integer to the controller's recommend layout, which refreshes its cover
 * recommendation view with the controller's olive UI config.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

class CoverRecommendUpdateLambda(private val controller: EditorOliveUIController) : (Int) -> Unit {
    override fun invoke(p0: Int) {
        // The config is read at each call, not when the lambda is built.
        controller.recommendLayout.updateCoverRecommendView(
            true,
            controller.oliveUIConfig,
            p0
        )
    }
}
