package com.oplus.gallery.business_lib.timeline.viewmodel

/**
 * Refreshes the windows, redraws the current window type (or "INVALID" when there is none), then
 * notifies the selection listener.
 */
private fun TimelineViewModel.refreshSelection() {
    forEachWindowAsync()
    updateViewCallback?.requestInvalidate(swManager?.curWindow?.type ?: "INVALID")
    selectionListener?.onSelectionChange()
}
