package com.oplus.gallery.pictureeditorpage.app.groupphoto.permission

import android.os.Bundle
import android.content.Context
import com.oplus.gallery.business_lib.aiunitdownload.PermissionCheckBase
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController.GroupPhotoPermissionListener

/**
 * A helper class to check permission for Group Photo feature.
 * <p>
 * This class extends [PermissionCheckBase] and provides a method [checkGroupPhotoPermission]
 * to check if the necessary permissions are granted, in this case connecting net.
 * If the permissions are granted, the provided listener's [onEnter] method will be called.
 * If the permissions are not granted, the listener's [onRefuse] method will be called.
 */

class GroupPhotoPermissionHelper(
    private val context: Context
) : PermissionCheckBase(context) {

    companion object
    {
        private const val TAG: String = "GroupPhotoPermissionHelper"

        // Result code of the alert chain meaning the user may enter.
        private const val RESULT_ENTER: Int = 200
    }

    /**
     * Once removePermissionListener clears this, chain results reach no one and are dropped
     * silently.
     */
    private var permissionListener: GroupPhotoPermissionListener? = null

    /**
     * Callback triggered when all alerts in the chain finish.
     */
    private val chainFinishCallback = object : IAlertChainFinishCallback {
        override fun finish(resultCode: Int) {
            // Once isChainFinished is set, a later finish returns early without notifying the
            // listener.
            if (isChainFinished) {
                GLog.d(TAG) { "[finish]:isDestroyed" }
                return
            }
            // Only code 200 means enter; every other code is reported as a refusal.
            if (resultCode == RESULT_ENTER) {
                permissionListener?.onEnter()
            } else {
                permissionListener?.onRefuse()
            }
            // The chain is finished only after the listener has been told the outcome.
            finishChain()
        }
    }

    fun checkGroupPhotoPermission() {
        // Each check builds a fresh chain whose only step is the network prompt.
        val alertChainManager = AlertChainManager.create<Bundle>()
        alertChainManager.addInterceptor(
            NetworkEnableDialogInterceptor(
                context,
                R.string.picture_editor_group_photo_connect_net_tips
            )
        )
        this.alertChainManager = alertChainManager
        // The callback and the flag reset below must come before proceed, because a finish that
        // arrives during proceed would otherwise be missed or ignored.
        alertChainManager.setFinishCallback(chainFinishCallback)
        isChainFinished = false
        alertChainManager.proceed(alertChainDataDeliverer)
    }

    /**
     * This method is used to remove the group photo permission listener.
     */
    fun removePermissionListener() {
        permissionListener = null
    }

    /**
     * Sets a listener for group photo permission actions.
     *
     * This method allows to provide a listener that will be notified
     * when certain permission actions related to group photos are performed.
     *
     * @param listener The listener to be set for group photo permission actions.
     */
    fun setGroupPhotoPermissionListener(listener: GroupPhotoPermissionListener) {
        this.permissionListener = listener
    }
}
