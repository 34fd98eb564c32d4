/*
 * Closes the user agreement dialog on a click, then notifies one of the alert's listeners. The
 * choice depends on buttonIndex, which is fixed at construction, and the clicked index i plays no
 * part.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.business_lib.ui.dialog.chain.UserAgreementDialogChainAlert

class UserAgreementClickListener(
    private val alert: UserAgreementDialogChainAlert,
    private val buttonIndex: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // 0 notifies the negative listener, any other index the next listener
        when (buttonIndex) {
            0 -> {
                di.dismiss()
                // The dialog is dismissed before either callback runs; a null listener leaves only
                // the dismissal.
                alert.negativeListener?.onNegative(alert)
            }
            else -> {
                di.dismiss()
                alert.nextListener?.onNext(alert)
            }
        }
    }
}
