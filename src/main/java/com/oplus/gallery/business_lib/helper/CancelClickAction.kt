/*
 * Forwards a cancel tap to the click callback as BUTTON_NEGATIVE, like a dialog's negative button.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface

internal class CancelClickAction(private val clickCallback: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        clickCallback(DialogInterface.BUTTON_NEGATIVE)
    }

}
