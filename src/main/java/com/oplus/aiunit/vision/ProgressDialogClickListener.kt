/*
 * Turns a dialog button click into the alert's negative or next callback and passes the alert
 * itself.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.business_lib.ui.dialog.chain.ProgressDialogChainAlert

class ProgressDialogClickListener(
    private val receiver: ProgressDialogChainAlert,
    private val buttonType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Type 0 goes to the negative listener and any other type to next; dialog and which are
        // ignored, and a null listener does nothing.
        when (buttonType) {
            0 -> receiver.negativeListener?.onNegative(receiver)
            else -> receiver.nextListener?.onNext(receiver)
        }
    }
}
