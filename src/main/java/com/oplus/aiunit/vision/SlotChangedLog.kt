/*
 * Builds the slot change log text; the previous index is fixed at construction, while the focus
 * index and the casting state are read when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.outputmanager.PhotoPageCastingManager

class SlotChangedLog(
    private val lastIndex: Int,
    private val manager: PhotoPageCastingManager
) : () -> String {
    override fun invoke(): String {
        return "[notifySlotChanged] slot from =$lastIndex to ${manager.focusIndex}" +
                " isCasting=${manager.isCasting.value}"
    }
}
