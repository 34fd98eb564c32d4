/*
 * Forwards a delete tap to the click callback as BUTTON_NEUTRAL, which RecycleClickHandler treats
 * as confirming the deletion.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface

internal class DeleteClickAction(private val clickCallback: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        clickCallback(DialogInterface.BUTTON_NEUTRAL)
    }
}
