/*
 * Called once per presentation to bring the manager's current one to the foreground and send every
 * other one to the background.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.PresentationManager

class PresentationForegroundUpdater(
    val presentationManager: PresentationManager
) : (BasePresentation<*>) -> Unit {

    override fun invoke(basePresentation: BasePresentation<*>) {
        // Uses equals, so a presentation equal to the current one also counts as current.
        if (basePresentation == presentationManager.curPresentation) {
            basePresentation.foreground()
        } else {
            basePresentation.background()
        }
    }
}
