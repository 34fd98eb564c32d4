/*
 * Turns a confirm-dialog button click into a call on the action's confirm callback. The index
 * given at construction picks which callback runs.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.foundation.ui.notification.NotificationAction

class ConfirmDialogClickListener(
    private val action: NotificationAction.ConfirmDialogAction,
    private val buttonIndex: Int
) : DialogInterface.OnClickListener {
    /**
     * The dialog and which arguments are ignored, so only buttonIndex decides the result.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Index 0 forwards the negative button, any other index the neutral one.
        when (buttonIndex) {
            0 -> action.confirmCallback.onNegativeButtonClicked()
            else -> action.confirmCallback.onNeutralButtonClicked()
        }
    }
}
