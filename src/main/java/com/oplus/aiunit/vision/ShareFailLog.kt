/*
 * Produces a log line for a failed share action that includes the current menu action state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState

class ShareFailLog(private val lnsMenuState: LnSMenuActionState): () -> String? {
    override fun invoke(): String? {
        return "[onShareActionStateChanged] share fail, current state: ".newLogBuilder()
            .append(lnsMenuState).toString()
    }
}
