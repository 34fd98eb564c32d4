/*
 * Handles a boolean result by posting, only when it is false, a UI-thread action that shows the
 * common safe-box confirm dialog for pathList.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.ext.runOnUiThread

internal class BooleanResultHandler(
    private val helper: BottomMenuHelper,
    private val pathList: List<Path>,
    private val onConfirmAction: () -> Unit
) :Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        if (!result) {
            runOnUiThread(block = RunOnUiMoveAction(helper, pathList, onConfirmAction))
        }
    }
}
