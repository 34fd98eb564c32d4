/*
 * Sets a window's invalidate action to pass its type to the callback's requestInvalidate, or to
 * null when there is no callback.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

internal class InvalidateActionSetter(private val updateViewCallback: TimelineViewModel.UpdateViewCallback?) : Function1<BaseSlidingWindow, Unit> {
    override fun invoke(baseSlidingWindow: BaseSlidingWindow) {
        baseSlidingWindow.requestInvalidateAction = updateViewCallback?.let { cb -> { window -> cb.requestInvalidate(window.type) } }
    }
}
