/*
 * Lazily builds message text showing the diffed focus view data being dispatched, formatted only
 * when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class DispatchDiffedFocusViewDataMessage(
    private val diffedPhotoItemViewData: DiffedPhotoItemViewData,
) : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusViewData] dispatch diffedFocusViewData : ${diffedPhotoItemViewData}"
    }
}
