/*
 * Confirm dialog for unsupported HDR with overridable title, content and OK strings. The title
 * goes to messageRes and the content to detailRes. The same Bundle is shared by the view data and
 * the click wrapper, so the dialog's view can store the checkbox state there and the OK click
 * reads it back.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.app.Activity
import android.os.Bundle
import androidx.annotation.StringRes
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.BaseDialogAction.ViewData
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.photoeditor.R

class HdrUnSupportDialogAction(
    @StringRes titleRes: Int = R.string.picture_editor_hdr_popups_title,
    @StringRes messageRes: Int = R.string.picture_editor_hdr_popups_content,
    @StringRes okRes: Int = R.string.picture_editor_local_hdr_popups_btn_ok,
    confirmCallback: IHdrConfirmCallback,
    private val bundle: Bundle = Bundle(),
) : NotificationAction.ConfirmDialogAction(
    messageRes = titleRes,
    detailRes = messageRes,
    okRes = okRes,
    confirmCallback = object : IConfirmCallback {
        /**
         * Reads KEY_IS_REMEMBER_NO_REMIND from the shared bundle at click time; Bundle.getBoolean
         * gives false when the key was never written.
         */
        override fun onPositiveButtonClicked(activity: Activity) {
            confirmCallback.onPositiveButtonClicked(bundle.getBoolean(KEY_IS_REMEMBER_NO_REMIND))
        }
    }
) {

    // Hands the same bundle to the view so what it stores is what the click reads.
    override fun getViewData(): ViewData {
        return CheckBoxViewData(bundle)
    }

    // The default method body is empty, so implementers may ignore the checkbox result.
    interface IHdrConfirmCallback {
        fun onPositiveButtonClicked(isChecked: Boolean) {}
    }

    companion object {
        const val KEY_IS_REMEMBER_NO_REMIND = "key_is_remember_no_remind"
    }

    /**
     * 对话框视图数据[ViewData]
     */
    class CheckBoxViewData(val bundle: Bundle) : ViewData()
}
