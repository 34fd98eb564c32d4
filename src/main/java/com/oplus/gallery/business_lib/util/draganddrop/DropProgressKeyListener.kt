/*
 * Handles keys on the progress dialog. The back key cancels the drop through the controller,
 * dismisses the dialog and returns false so the event is not consumed. Every other key is logged
 * and consumed. Android delivers back key down and up separately, so notifyCancel may run more
 * than once.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.content.DialogInterface
import android.view.KeyEvent
import com.oplus.gallery.foundation.util.debug.GLog

class DropProgressKeyListener(private val controller: DropProgressDialogController) :
    DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            controller.notifyCancel()
            di?.dismiss()
            return false
        }
        GLog.d(
            "DropProgressDialogController",
            "OnKeyListener key_code = ${event?.keyCode} ",
        )
        return true
    }
}
