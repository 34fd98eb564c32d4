/*
 * Builds the debug line for a slot whose view data was replaced, e.g. position 3 with a null new
 * item gives "[updateClimberState] position:3 viewData changed from <old id> to null".
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class ViewDataChangedLog(
    private val position: Int,
    private val slotViewData: PhotoItemViewData,
    private val newViewData: PhotoItemViewData?
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[updateClimberState] position:")
            .append(position)
            .append(" viewData changed from ")
            .append(slotViewData.id)
            .append(" to ")
            .append(newViewData?.id)
            .toString()
    }
}
