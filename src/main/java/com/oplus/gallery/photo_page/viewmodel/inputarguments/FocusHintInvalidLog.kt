/*
 * Supplies, only when invoked, the fixed warning text for the focus-hint validity check.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal object FocusHintInvalidLog : () -> String {

    override fun invoke(): String {
        return "[notifyChangeFocusHint] At least one of focusHint、itemPath、itemUri is valid, check code"
    }

}
