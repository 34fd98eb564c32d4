package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * Dialog button listener that hands [activity] on to the action held in [target], by [actionType]:
 * 8, the "download in background" button of a [NotificationAction.ProgressDialogAction] = its confirm
 * callback's positive click (the cancel button is [ActionDialogClickListener] 14).
 */
class ActivityActionClickListener(
    private val target: Any,
    private val activity: Activity,
    private val actionType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (actionType) {
            8 -> (target as NotificationAction.ProgressDialogAction).confirmCallback?.onPositiveButtonClicked(activity)
        }
    }
}
