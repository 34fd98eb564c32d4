/*
 * Builds a message on whether output focus is suppressed, with the id and the view model's
 * focusSlot, which is read when invoked and is -1 when there is no focus data.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class OutputFocusChangedStateMessage(
    private val isOutputFocusSuppressed: Boolean,
    private val viewModel: PhotoDataLoadingViewModel,
    private val id: String,
) : () -> String? {

    override fun invoke(): String {
        return "[tryOutputFocusChanged] isOutputFocusSuppressed : ${isOutputFocusSuppressed} , slot : ${
            viewModel.focusSlot
        } , id : ${id}"
    }
}
