/*
 * Constant log text used by ShortLongPressCallback when the temperature check rejects the press.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object HighTemperatureLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[onShortLongPressCallback], phone temperature is too high, unable to execute L&S"
    }
}
