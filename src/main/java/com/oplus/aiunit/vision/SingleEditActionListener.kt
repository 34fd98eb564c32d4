/*
 * Confirms the dialog's input from the editor action or from a key event, and consumes most other
 * events.
 */
package com.oplus.aiunit.vision

import android.view.KeyEvent
import android.widget.TextView
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog

class SingleEditActionListener(private val singleEditDialog: SingleEditDialog) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // This action id confirms at once, with no key event needed.
        if (actionId == 6) {
            singleEditDialog.confirmInput()
            return true
        }
        // Null events and key actions other than 1 are consumed without confirming.
        if (keyEvent == null || keyEvent.action != 1) {
            return true
        }
        if (keyEvent.keyCode == 66) {
            singleEditDialog.confirmInput()
            return true
        }
        return false
    }
}
