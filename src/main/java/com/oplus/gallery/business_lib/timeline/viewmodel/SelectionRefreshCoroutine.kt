package com.oplus.gallery.business_lib.timeline.viewmodel

private fun TimelineViewModel.refreshSelection() {
    runForEachWindowAsync()
    // With no current window, invalidation is requested for type "INVALID".
    updateViewCallback?.requestInvalidate(swManager?.curWindow?.type ?: "INVALID")
    selectionListener?.onSelectionChange()
}
