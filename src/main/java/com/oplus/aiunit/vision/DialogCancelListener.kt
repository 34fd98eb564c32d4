/*
 * Runs the onDone callback when a dialog is cancelled, whatever the type value.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

class DialogCancelListener(private val onDone: Function0<Unit>?, private val type: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Types 0 and 1 skip a null onDone, while any other type needs it non-null or throws.
        when (type) {
            0 -> onDone?.invoke()
            1 -> onDone?.invoke()
            else -> onDone!!.invoke()
        }
    }
}
