package com.oplus.gallery.business_lib.aiunitdownload

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Base class holding the state of an alert chain.
 */
open class PermissionCheckBase(context: Context) {
    /**
     * [AlertChainManager] is core class used to process a chain of AlertDialog
     */
    var alertChainManager: AlertChainManager<Bundle>? = null

    /**
     * chain finished or not
     */
    var isChainFinished: Boolean = false

    /**
     * delivers data along the alert chain
     */
    val alertChainDataDeliverer: AlertChainDataDeliverer<Bundle> = AlertChainDataDeliverer(Bundle())

    /**
     * chain finished
     */
    fun finishChain() {
        GLog.d(TAG) {
            "finishChain, isChainFinished:$isChainFinished"
        }
        // Makes the call idempotent: once finished, later calls only log and return, so the
        // teardown below runs at most once.
        if (isChainFinished) {
            return
        }
        alertChainManager?.destroy()
        // Dismisses whatever alert is still showing, then clears the delivered data. The flag is
        // set only after the teardown.
        alertChainDataDeliverer.apply {
            currentAlert?.dismiss()
            clear()
        }
        isChainFinished = true
    }

    companion object {
        private const val TAG = "PermissionCheckBase"
    }
}
