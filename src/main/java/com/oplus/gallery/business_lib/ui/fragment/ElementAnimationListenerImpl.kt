/*
 * Pauses view model data refreshes during an element animation by setting its skip flag on start
 * and clearing it on finish.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.timeline.diff.ElementAdapter

class ElementAnimationListenerImpl(
    private val fragment: BaseTimeNodeFragment,
) : ElementAdapter.OnAnimationListener {
    override fun onStart() {
        // The flag is set only if the current presentation is actually animating, so a start
        // without animation keeps refreshes on.
        fragment.timelineViewModel.needSkipRefreshData =
            fragment.timelineView.curPresentation().isAnimating()
    }

    override fun onFinish() {
        fragment.timelineViewModel.needSkipRefreshData = false
    }
}
