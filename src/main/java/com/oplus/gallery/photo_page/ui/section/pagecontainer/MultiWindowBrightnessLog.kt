/*
 * Fixed log message for brightness notification in multi-window or floating-window mode.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object MultiWindowBrightnessLog : () -> String? {
    override fun invoke(): String {
        return "[notifyScreenBrightness] is isMultiWindowOrFloatingWindow"
    }
}
