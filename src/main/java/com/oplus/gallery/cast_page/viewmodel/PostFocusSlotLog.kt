/*
 * Lazily formats the focus slot transition log line, showing the old and new slot, the old and new
 * view data, and whether the data changed.
 */
package com.oplus.gallery.cast_page.viewmodel

class PostFocusSlotLog(
    private val oldFocusSlot: Int?,
    private val slot: Int,
    private val isChanged: Boolean,
    private val oldViewData: PresentationContentViewModel.PhotoItemViewData?,
    private val newViewData: PresentationContentViewModel.PhotoItemViewData?,
) : (() -> String) {
    override fun invoke(): String {
        return "[postFocusSlot] focusSlot=($oldFocusSlot --> $slot), viewData=(isChanged=$isChanged, $oldViewData --> $newViewData)"
    }
}
