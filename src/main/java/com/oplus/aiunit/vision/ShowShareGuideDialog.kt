/*
 * Shows the one-touch share guide only when the fragment's activity exists and is neither
 * finishing nor destroyed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.securityshare.widget.OneTouchShareGuideDialog

fun SendMediaFragment.showShareGuideDialog() {
    if (activity != null) {
        val requireContext = activity
        if (requireContext == null || !requireContext.isFinishing()) {
            val activity = activity
            // The activity is read anew at each check, so a null at any read skips the dialog
            // instead of failing.
            val destroyed = if (activity != null && activity.isDestroyed()) 1 else 0
            if (destroyed == 0) {
                val dialogActivity = activity
                if (dialogActivity != null) {
                    OneTouchShareGuideDialog(dialogActivity).show()
                }
            }
        }
    }
}
