/*
 * Builds a skip message for a slot with no view data; the view model's photoViewDataSet is read
 * when invoked, not at construction.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class FocusViewDataSkipMessage(
    private val slot: Int,
    private val viewModel: PhotoDataLoadingViewModel,
) : () -> String? {

    override fun invoke(): String {
        return "[notifyFocusSlotChanged] skip update focus view data , cause newItemViewData is null , slot : ${slot} , photoViewDataSet : ${viewModel.photoViewDataSet}"
    }
}
