/*
 * Forwards a dialog click to a wrapped listener and rewrites the click according to the configured
 * button type.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

class DialogClickForwarder(
    private val listener: DialogInterface.OnClickListener,
    private val buttonType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (buttonType) {
            // Type 0 always reports a negative-button click with a null dialog, whatever was
            // clicked; every other type passes the click through unchanged.
            0 -> listener.onClick(null, DialogInterface.BUTTON_NEGATIVE)
            else -> listener.onClick(dialogInterface, which)
        }
    }
}
