/*
 * Describes the save dialog: a bottom list dialog with save-as-new, overwrite-original and cancel
 * buttons, plus an optional remember-choice checkbox. The checkbox state travels through a shared
 * Bundle: getViewData hands the bundle to NotificationSection's checkbox row, which writes the
 * flag into it. The adapter callback reads the flag back on each click and passes it to the
 * caller's ISaveConfirmCallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.app.Activity
import android.os.Bundle
import androidx.annotation.StringRes

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.R

open class SaveDialogAction(
    @StringRes titleResId: Int = R.string.picture3d_editor_save_dialog_title,
    @StringRes messageResId: Int? = R.string.picture3d_editor_save_dialog_msg,
    val rememberChoiceChecked: Boolean = true,
    val bundle: Bundle = Bundle(),
    confirmCallback: ISaveConfirmCallback
) : NotificationAction.ConfirmDialogAction(
    dialogStyleResId = com.support.appcompat.R.style.COUIAlertDialog_List_Bottom,
    colorThemeResId = R.style.SaveDialogColorThemeStyle,
    titleResId = titleResId,
    messageResId = messageResId,
    positiveButtonTextResId = R.string.picture3d_editor_save_dialog_as_new,
    negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
    neutralButtonTextResId = R.string.picture3d_editor_save_dialog_overwrite_original,
    confirmCallback = object : NotificationAction.IConfirmCallback {
        override fun onNegativeButtonClicked() {
            confirmCallback.onNegativeButtonClicked(isRememberChoiceChecked)
        }

        /**
         * Read at click time, not cached; Bundle.getBoolean returns false when the key was never
         * written, so a checkbox that was never touched or never shown reports false.
         */
        private val isRememberChoiceChecked: Boolean
            get() = bundle.getBoolean(KEY_IS_REMEMBER_CHOICE_CHECKED)

        override fun onNeutralButtonClicked() {
            confirmCallback.onNeutralButtonClicked(isRememberChoiceChecked)
        }

        /**
         * The activity argument is not forwarded; the save callback receives only the flag.
         */
        override fun onPositiveButtonClicked(activity: Activity) {
            confirmCallback.onPositiveButtonClicked(isRememberChoiceChecked)
        }
    }
) {

    // Every method has an empty default, so implementers override only the buttons they need.
    interface ISaveConfirmCallback {
        fun onNegativeButtonClicked(rememberChoiceChecked: Boolean) {}

        fun onNeutralButtonClicked(rememberChoiceChecked: Boolean) {}

        fun onPositiveButtonClicked(rememberChoiceChecked: Boolean) {}
    }

    // When rememberChoiceChecked is false, no checkbox row is requested;
    // OliveBecomeNormalDialogSaveAction uses this to hide the checkbox.
    override fun getViewData(): NotificationAction.BaseDialogAction.ViewData? {
        return if (rememberChoiceChecked) {
            CheckBoxViewData(bundle)
        } else {
            null
        }
    }

    class CheckBoxViewData(val bundle: Bundle) : NotificationAction.BaseDialogAction.ViewData()

    companion object {
        const val KEY_IS_REMEMBER_CHOICE_CHECKED = "key_is_remember_choice_checked"
    }
}
