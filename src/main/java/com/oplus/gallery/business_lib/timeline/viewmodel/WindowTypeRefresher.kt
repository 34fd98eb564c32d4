/*
 * Clears, through the view model, the location-title dirty state for the given window's type.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

internal class WindowTypeRefresher(private val viewModel: TimelineViewModel) : Function1<BaseSlidingWindow, Unit> {
    override fun invoke(curWindow: BaseSlidingWindow) {
        this.viewModel.clearLocationTitleDirty(curWindow.type)
    }
}
