package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import com.oplus.gallery.basebiz.notification.PrivacyDialogAction
import com.oplus.gallery.basebiz.notification.UserAgreementDialogAction

/**
 * Positive-button listener of the notification dialogs, by [actionType] (the cancel side is
 * [ActionDialogClickListener]): 3, a [PrivacyDialogAction]; 4, a [UserAgreementDialogAction]. The dialog
 * is dismissed first, then the action's confirm callback gets the positive click with [activity].
 */
class PositiveDialogClickListener(
    private val target: Any,
    private val activity: Activity,
    private val actionType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (actionType) {
            3 -> {
                dialog?.dismiss()
                (target as PrivacyDialogAction).confirmCallback.onPositiveButtonClicked(activity)
            }
            4 -> {
                dialog?.dismiss()
                (target as UserAgreementDialogAction).confirmCallback.onPositiveButtonClicked(activity)
            }
        }
    }
}
