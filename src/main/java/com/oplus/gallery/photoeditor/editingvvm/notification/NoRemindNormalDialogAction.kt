/*
 * Bottom-list confirm dialog with a message, a detail and a common OK button, plus optional
 * remember-choice view data. When rememberChoiceChecked is false, getViewData returns null. The OK
 * click still reads KEY_IS_REMEMBER_CHOICE_CHECKED from the shared bundle and gets false unless
 * something wrote it. The caller receives that boolean through ISecurityConfirmCallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.app.Activity
import android.os.Bundle
import com.oplus.gallery.basebiz.R as BR
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.BaseDialogAction.ViewData
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.support.appcompat.R

class NoRemindNormalDialogAction(
    messageRes: Int,
    detailRes: Int,
    private val rememberChoiceChecked: Boolean = true,
    private val bundle: Bundle = Bundle(),
    confirmCallback: ISecurityConfirmCallback,
) :
    NotificationAction.ConfirmDialogAction(
        dialogTheme = R.style.COUIAlertDialog_List_Bottom,
        messageRes = messageRes,
        detailRes = detailRes,
        okRes = BR.string.common_ok,
        confirmCallback = object : IConfirmCallback {
            /**
             * Reads the bundle when the button is clicked, not when the dialog is built, so the
             * latest stored checkbox state is passed on.
             */
            override fun onPositiveButtonClicked(activity: Activity) {
                confirmCallback.onPositiveButtonClicked(bundle.getBoolean(KEY_IS_REMEMBER_CHOICE_CHECKED))
            }
        },
    ) {

    // Returning null when rememberChoiceChecked is false leaves the dialog without the checkbox
    // view data.
    override fun getViewData(): ViewData? {
        return if (rememberChoiceChecked) CheckBoxViewData(bundle) else null
    }

    interface ISecurityConfirmCallback {
        fun onPositiveButtonClicked(isChecked: Boolean) {}
    }

    companion object {
        const val KEY_IS_REMEMBER_CHOICE_CHECKED = "key_is_remember_choice_checked"
    }

    class CheckBoxViewData(val bundle: Bundle) : ViewData()
}
