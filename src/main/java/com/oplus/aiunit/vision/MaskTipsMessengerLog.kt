package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection

/**
 * Log message when received message in mask tips messenger.
 */
class MaskTipsMessengerLog(
    private val section: PhotoConciseMaskTipsSection
) : () -> String? {
    override fun invoke(): String? {
        // Reads the messenger when the message is built, not when this object is created.
        return "[onHandleMessage] received messenger, maskTipsMessenger=${section.maskTipsMessenger}"
    }
}
