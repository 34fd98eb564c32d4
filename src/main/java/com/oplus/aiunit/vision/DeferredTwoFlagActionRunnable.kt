/*
 * Wraps a target object, two booleans and an action code in a Runnable so that a two-flag call can
 * run later. When it runs, the code chooses which method gets the flags. The target must match the
 * type that branch casts to, or run throws ClassCastException.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncDataManager
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.timelinepage.TimelineTabFragment

/**
 * Runs one of several actions taking two flags, chosen by [actionId].
 */
class DeferredTwoFlagActionRunnable(
        private val target: Any,
        private val firstFlag: Boolean,
        private val secondFlag: Boolean,
        private val actionId: Int
) : Runnable {
    @Override
    override fun run() {
        // Any code other than 0, 1 or 2 falls to the else branch, which sets the fragment's
        // selection menu item visible from firstFlag and enabled from secondFlag.
        when(actionId) {
            0 -> ((target as CloudSyncDataManager).clearSyncInfo(firstFlag,secondFlag))
            1 -> ((target as PreviewSheet).previewUIController.refreshWatermarkUIState(firstFlag,secondFlag))
            // If the state has no UI controller, the safe call makes this a no-op.
            2 -> ((target as EditorBaseState).getUIController()?.changeOperationStack(firstFlag,secondFlag))
            else -> {
                (target as TimelineTabFragment).selectMenuItem?.setVisible(firstFlag)
                (target as TimelineTabFragment).selectMenuItem?.setEnabled(secondFlag)
            }
        }
    }
}
