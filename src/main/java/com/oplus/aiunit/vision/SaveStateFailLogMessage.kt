/*
 * Builds the log line for a failed save action on invocation, appending the menu action state
 * captured at construction, which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState

class SaveStateFailLogMessage(
    val lnsMenuState: LnSMenuActionState?,
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilders.newLogBuilder("[onSaveActionStateChanged] save fail, current state: ")
            .append(lnsMenuState)
            .toString()
    }
}
