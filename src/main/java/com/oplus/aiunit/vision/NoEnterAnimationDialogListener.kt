/*
 * When the dialog is shown, this switches its window animations to the no-enter-animation style,
 * and it does nothing if there is no window.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.oplus.gallery.foundation.authorizing.R

class NoEnterAnimationDialogListener(
    private val dialog: AlertDialog,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.window?.setWindowAnimations(R.style.Animation_COUI_Dialog_NoEnterAnimation)
    }
}
