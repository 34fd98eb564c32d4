/*
 * Builds the log text for a slot focus change that is passed on. For example, slot 3 from the user
 * reads "[notifyPhotoSlotFocusChanged] notify, slot=3, isFromUser=true, reason=" followed by the
 * reason.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志”`[notifyPhotoSlotFocusChanged] notify, slot=`“。[PhotoPagerSection.notifyPhotoSlotFocusChanged]。
 */
private class FocusChangeNotifyLog(
    val slot: Int,
    val isFromUser: Boolean,
    val reason: String,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[notifyPhotoSlotFocusChanged] notify, slot=")
            append(slot)
            append(", isFromUser=")
            append(isFromUser)
            append(", reason=")
            append(reason)
        }
    }
}
