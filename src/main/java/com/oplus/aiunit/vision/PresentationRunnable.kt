/*
 * Runnable run against a presentation content view that, by mode, either copies the container
 * view's current size into the view model or applies the pending focus hint diff.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView

class PresentationRunnable(
    private val view: PresentationContentView,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 syncs the container size, any other mode applies the pending focus hint.
        when (mode) {
            0 -> {
                view.viewModel.containerWidth = view.containerView.width
                view.viewModel.containerHeight = view.containerView.height
            }
            else -> {
                // Does nothing when no focus hint diff is pending.
                view.viewModel.focusHintDiff.value?.let { focusHintDiff ->
                    view.updateSelection(focusHintDiff)
                }
            }
        }
    }
}
