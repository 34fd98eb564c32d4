/*
 * On each call, rebuilds a presentation's select mode spec from the timeline view's current
 * isSelectionMode and canShowSelectionMode flags.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec

class SelectModeSpecUpdater(
    private val view: TimelineView
) : Function1<BasePresentation<*>, Unit> {
    override fun invoke(presentation: BasePresentation<*>) {
        presentation.selectModeSpec =
            makeSelectModeSpec(view.isSelectionMode, view.canShowSelectionMode)
    }
}
