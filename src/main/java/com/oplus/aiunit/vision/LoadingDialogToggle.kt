package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.BottomMenuHelper

/**
 * Shows the loading dialog while busy and releases it afterwards.
 */
class LoadingDialogToggle(val helper: BottomMenuHelper) : (Boolean) -> Unit {

    /**
     * false releases the whole dialog helper rather than only hiding the dialog.
     */
    override fun invoke(isLoading: Boolean) {
        if (isLoading) {
            helper.showLoadingDialog(R.string.common_msg_loading, 0, 500)
        } else {
            helper.releaseDialogHelper()
        }
    }
}
