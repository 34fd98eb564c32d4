/*
 * Handles changes in long-press state for the olive photo section. Each change is logged together
 * with the section's current isFingerLeft value, and handleLongPress(true) is started only for a
 * press made while the finger has not left.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection

class LongPressCallback(val section: PhotoOliveSection) : (Boolean) -> Unit {
    override fun invoke(pressed: Boolean) {
        GLog.d("PhotoOliveSection", msgBlock = LongPressLog(pressed, section))
        // A release, or a press that arrives after isFingerLeft is set, is only logged.
        if (pressed && !section.isFingerLeft) {
            section.handleLongPress(true)
        }
    }

    class LongPressLog(private val pressed: Boolean, private val section: PhotoOliveSection) :
        () -> String {
        override fun invoke(): String {
            return (LogMessageBuilder.newLogBuilder("<subscribeFromViewModel> lnSLongPressedAfterShown pressed=")
                .append(pressed)
                .append(" isFingerLeft=")
                .append(section.isFingerLeft)
                .toString())
        }
    }
}
