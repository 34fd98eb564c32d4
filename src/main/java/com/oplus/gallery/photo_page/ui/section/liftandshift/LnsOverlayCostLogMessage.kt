/*
 * Formats a log line embedding the Long it was given, labelled as the overlay cost time.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class LnsOverlayCostLogMessage(private val attachLayTime: Long) : () -> String? {
    override fun invoke(): String? {
        return "[onShortLongPressCallback] create lns overlay cost time=$attachLayTime"
    }
}
