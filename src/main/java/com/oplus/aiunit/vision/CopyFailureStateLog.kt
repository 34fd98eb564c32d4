/*
 * Builds a copy failure log message that includes the lift-and-shift menu action state passed in
 * at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState

class CopyFailureStateLog(private val lnsMenuState: LnSMenuActionState) : () -> String? {
    override fun invoke(): String? {
        return "[onCopyActionStateChanged] copy fail, current state: $lnsMenuState"
    }
}
