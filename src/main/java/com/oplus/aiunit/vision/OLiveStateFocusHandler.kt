/*
 * Forwards each focused slot's OLiveState, which may be null, to the section so it can update its
 * function area visibility, wrapping the call in a named trace section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection

class OLiveStateFocusHandler(
    private val section: PhotoOliveSection
) : (OLiveState?) -> Unit {

    override fun invoke(oLiveState: OLiveState?) {
        GTrace.trace<Unit>({ "PhotoOliveSection.focusSlotOLiveState" }) {
            section.tryUpdateFunctionAreaVisibleState(oLiveState, "focusSlotOLiveState")
        }
    }
}
