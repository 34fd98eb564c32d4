/*
 * Routes a dialog button press into the alert's chain: kind 0 continues through its next listener,
 * and any other kind takes the negative path.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.business_lib.ui.dialog.chain.NormalStatementDialogChainAlert

class AlertButtonClickListener(
    private val alert: NormalStatementDialogChainAlert,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // A null listener makes the press do nothing, and the pressed button index is never
            // read.
            0 -> alert.nextListener?.onNext(alert)

            else -> alert.negativeListener?.onNegative(alert)
        }
    }
}
