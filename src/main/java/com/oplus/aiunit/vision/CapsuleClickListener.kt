/*
 * Sends clicks on a capsule view's buttons to the view's click listener. The action code passed at
 * construction decides whether the click counts as start or cancel.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view.CapsuleView
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

class CapsuleClickListener(private val capsuleView: CapsuleView, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Action 0 means the start button. Any other value, for example 1, falls through to
            // the cancel branch.
            0 -> {
                // A click that comes too soon after the last one, as DoubleClickUtils judges it,
                // is logged and dropped, so a quick double tap fires the callback once.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.d("CapsuleView") { "[onClick] fast double click, start ignored" }
                } else {
                    GLog.d("CapsuleView") { "[onClick] start button clicked" }
                    // If the view has no listener set, the click only produces the log line above.
                    capsuleView.clickListener?.onStartBtnClicked()
                }
            }

            else -> {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.d("CapsuleView") { "[onClick] fast double click, cancel ignored" }
                } else {
                    GLog.d("CapsuleView", 3) { "[onClick] cancel button clicked" }
                    capsuleView.clickListener?.onCancelBtnClicked()
                }
            }
        }
    }
}
