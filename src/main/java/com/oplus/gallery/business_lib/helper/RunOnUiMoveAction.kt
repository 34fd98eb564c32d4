/*
 * Shows the common safe-box confirm dialog for the path list and passes the confirm action on;
 * BooleanResultHandler posts it to the UI thread.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.model.data.base.Path

internal class RunOnUiMoveAction(
    private val helper: BottomMenuHelper,
    private val pathList: List<Path>,
    private val onConfirmAction: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        helper.showCommonSafeBoxConfirmDialog(pathList, onConfirmAction)
    }
}
