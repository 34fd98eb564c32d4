/*
 * Supplies a log line naming the dialog size form used when the guide view is set up, and builds
 * it only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.ui.dialog.ui.DialogSizeForm

class InitGuideViewLog(private val dialogSizeForm: DialogSizeForm) : () -> String? {
    override fun invoke(): String? {
        return "[initGuideView] dialogSizeForm=".newLogBuilder()
            .append(dialogSizeForm)
            .toString()
    }
}
