/*
 * Builds, on invoke, a message showing the new photo item view data chosen for focus dispatch.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class DispatchFocusViewDataMessage(
    private val newItemViewData: PhotoItemViewData,
) : () -> String? {

    override fun invoke(): String {
        return "[dispatchFocusViewData] new photoItemViewData : ${newItemViewData}"
    }
}
