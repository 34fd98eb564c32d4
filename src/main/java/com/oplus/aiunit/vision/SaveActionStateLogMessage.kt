/*
 * Builds a log text for a failed lift-and-shift save, embedding the current menu action state's
 * string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState

internal class SaveActionStateLogMessage(private val lnsMenuState: LnSMenuActionState) : () -> String? {
    override fun invoke(): String = "[onSaveActionStateChanged] save fail, current state: $lnsMenuState"
}
