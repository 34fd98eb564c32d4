/*
 * Pushes the newest focus view data item to the casting manager's slot-change notification,
 * skipping when none exists.
 */
package com.oplus.gallery.photo_page.viewmodel.outputmanager

class FocusSlotChangedAction(private val manager: PhotoPageCastingManager) : () -> Unit {
    override fun invoke() {
        updateFocusSlot()
    }

    fun updateFocusSlot() {
        manager.viewModel.dataLoading.diffedFocusViewData.value?.newItem?.let {
            manager.notifySlotChanged(it)
        }
    }
}
