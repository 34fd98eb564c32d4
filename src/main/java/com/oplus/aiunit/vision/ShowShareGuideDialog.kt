package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.securityshare.widget.OneTouchShareGuideDialog

fun SendMediaFragment.showShareGuideDialog() {
    // Shows only while an activity is attached, not finishing and not destroyed. getActivity() is
    // read again at each check.
    if (getActivity() != null) {
        val requireContext = getActivity()
        if (requireContext == null || !requireContext.isFinishing()) {
            val activity = getActivity()
            val destroyed = if (activity != null && activity.isDestroyed()) 1 else 0
            if (destroyed == 0) {
                val dialogActivity = getActivity()
                if (dialogActivity != null) {
                    OneTouchShareGuideDialog(dialogActivity).show()
                }
            }
        }
    }
}
