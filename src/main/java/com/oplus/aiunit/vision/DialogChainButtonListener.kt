/*
 * Routes a dialog click to a DialogChainAlert listener chosen by the constructor's buttonType, not
 * by which.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.business_lib.ui.dialog.chain.DialogChainAlert

internal class DialogChainButtonListener(private val alert: DialogChainAlert, private val buttonType: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (buttonType) {
            // A negative click does not dismiss the dialog here.
            0 -> {
                alert.negativeListener?.onNegative(alert)
            }
            1 -> {
                // Throws if dialog is null. The dialog closes before the next listener runs.
                dialog!!.dismiss()
                alert.nextListener?.onNext(alert)
            }
            else -> { // BUTTON_NEUTRAL
                dialog!!.dismiss()
                alert.neutralListener?.onNeutral(alert)
            }
        }
    }
}
