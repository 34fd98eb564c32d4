/*
 * Supplies the log text used while the permission dialog is showing.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

internal object ShowingDialogLogMessage : () -> String? {

    override fun invoke(): String? {
        return "[adjustBrightenStateByScene] dialog is showing, disable brighten."
    }
}
