/*
 * Copies a checkbox's checked state into the bundle of a dialog's ViewData whenever the box
 * changes, so that the dialog can read the remembered choice later. The kind field picks which
 * CheckBoxViewData subtype viewData is cast to and which bundle key is written.
 */
package com.oplus.aiunit.vision

import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notification.HdrUnSupportDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.NoRemindNormalDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.SaveDialogAction

/**
 * 复选框状态变化时，把勾选结果写入对应弹窗 ViewData 的 bundle
 */
class Endian(
    val viewData: NotificationAction.BaseDialogAction.ViewData,
    val checkBox: COUICheckBox,
    val kind: Int
) : COUICheckBox.OnStateChangeListener {

    /**
     * The stored value comes from checkBox.isChecked, not the state argument. Kind 0 and any kind
     * other than 1 write key_is_remember_choice_checked, and kind 1 writes
     * key_is_remember_no_remind. A viewData of the wrong subtype for its kind throws
     * ClassCastException.
     */
    override fun onStateChanged(view: COUICheckBox, state: Int) = when (kind) {
        0 -> (viewData as SaveDialogAction.CheckBoxViewData).bundle.putBoolean(
            "key_is_remember_choice_checked",
            checkBox.isChecked
        )

        1 -> (viewData as HdrUnSupportDialogAction.CheckBoxViewData).bundle.putBoolean(
            "key_is_remember_no_remind",
            checkBox.isChecked
        )

        else -> (viewData as NoRemindNormalDialogAction.CheckBoxViewData).bundle.putBoolean(
            "key_is_remember_choice_checked",
            checkBox.isChecked
        )
    }
}
