/*
 * Produces dialog click listeners that move old hidden collections, and holds the click handling
 * those listeners share through the helper.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper
import com.oplus.gallery.foundation.util.storage.SPUtils

class OldHiddenCollectionClickFactory(
    private val helper: OPOldHiddenCollectionHelper
) : () -> DialogInterface.OnClickListener {
    override fun invoke(): DialogInterface.OnClickListener {
        // Each call returns a new listener bound to the same helper.
        return OldHiddenCollectionClickListener(helper, 3)
    }

    companion object {
        @JvmStatic
        fun handleDialogClick(
            helper: OPOldHiddenCollectionHelper,
            dialog: DialogInterface,
            which: Int
        ) {
            // Negative selects move type 0, and neutral selects 1 and also saves the
            // mobile-network allowance. Any other button leaves moveType as it was.
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    helper.moveType = 0
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    helper.moveType = 1
                    SPUtils.setBoolean(helper.activity, null, "old_hidden_allow_mobile_network", true)
                }
            }
            // Every click, whatever the button, goes on to start the move, start the cloud job and
            // show the tips dialog.
            helper.prepareAndMoveToSafeBox(false)
            helper.cloudServiceJob.start()
            val safeBoxTipsDialog = helper.safeBoxTipsDialog
            // Skipping show when the dialog is already visible avoids showing it twice.
            if (!safeBoxTipsDialog.isShowing) {
                safeBoxTipsDialog.show()
            }
        }
    }
}
