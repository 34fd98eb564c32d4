/*
 * Builds the log text for a slot focus change that is ignored because the slot falls outside the
 * data range. It includes the total view-data count so the slot can be compared against it.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志”`[notifyPhotoSlotFocusChanged] ignore, invalid data range,total=`“。[PhotoPagerSection.notifyPhotoSlotFocusChanged]。
 */
private class FocusChangeInvalidRangeLog(
    val viewDataCount: Int,
    val slot: Int,
    val isFromUser: Boolean,
    val reason: String,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            // No space follows this comma, so a count of 10 and slot 12 reads "...invalid data
            // range,total=10, slot=12, isFromUser=..." and then the reason.
            append("[notifyPhotoSlotFocusChanged] ignore, invalid data range,")
            append("total=")
            append(viewDataCount)
            append(", slot=")
            append(slot)
            append(", isFromUser=")
            append(isFromUser)
            append(", reason=")
            append(reason)
        }
    }
}
