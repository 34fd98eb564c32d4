/*
 * Builds and shows a titled confirm dialog that asks to allow network use for cloud sync. Allow
 * saves the network permission, dismisses the dialog and calls onComplete. If a validated
 * connection is required and missing, it shows a disconnected toast instead of calling onComplete.
 * Refuse only dismisses the dialog.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**Asks the user to allow network use for cloud sync.*/
object ShowNetworkConfirmCoroutine {
    /**
     * The activity must not be null, because a null activity throws at the !! before any dialog is
     * built.
     */
    fun show(
        activity: Activity?,
        checkNetworkConnected: Boolean,
        onComplete: () -> Unit,
    ) {
        (VisionUtils.buildCancelableTitledDialog(
            ConfirmDialog.Builder(activity!!)
                .setPositiveButton(
                    R.string.authorizing_option_allow,
                    onNetworkConfirmed(checkNetworkConnected, onComplete),
                )
                .setNegativeButton(
                    R.string.authorizing_option_refuse,
                    CLOUD_BRIGHTEN_ACTION,
                )
                .setMessage(R.string.authorizing_request_network_cloud_sync),
            R.string.authorizing_request_network_title,
            false,
        ) as ConfirmDialog).show()
    }

    internal fun onNetworkConfirmed(
        checkNetworkConnected: Boolean,
        onComplete: () -> Unit,
    ) = DialogInterface.OnClickListener { dialog, _ ->
        NetworkPermissionManager.setUseOpenNetwork(true)
        dialog.dismiss()
        // Network use is allowed, but a required connection is not available yet
        if (checkNetworkConnected && !NetworkMonitor.isNetworkValidated()) {
            // The permission has already been saved on this path, but onComplete is skipped.
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_network_disconnected)
            return@OnClickListener
        }
        onComplete()
    }

    /**
     * This is the listener for the refuse button, and it dismisses the dialog without changing the
     * network permission.
     */
    internal val CLOUD_BRIGHTEN_ACTION = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }
}
