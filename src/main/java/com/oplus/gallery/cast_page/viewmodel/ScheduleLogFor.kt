package com.oplus.gallery.cast_page.viewmodel

/**
 * Log message of [PresentationContentViewModel.notifyFocusSlotChanged]: the focus slot before and after, and
 * whether the focused item's view data changed with it. The values are captured when the focus changes.
 */
class ScheduleLogFor(
    private val oldFocusSlot: Int?,
    private val focusSlot: Int,
    private val isViewDataChanged: Boolean,
    private val oldViewData: PresentationContentViewModel.PhotoItemViewData?,
    private val newViewData: PresentationContentViewModel.PhotoItemViewData?
) : () -> String? {
    override fun invoke(): String? {
        return "[notifyFocusSlotChanged] focusSlot: $oldFocusSlot -> $focusSlot, isViewDataChanged=$isViewDataChanged, " +
            "oldViewData=$oldViewData, newViewData=$newViewData"
    }
}
