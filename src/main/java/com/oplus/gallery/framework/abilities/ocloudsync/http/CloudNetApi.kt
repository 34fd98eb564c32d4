/*
 * Sends the push register id to the cloud service at most once per distinct set of request
 * parameters. The public method checks network permission, shared-album authorization and a
 * non-empty account token, then waits for StdIdManager to provide a duId before calling the
 * private overload. That overload builds the request, skips it if its header text matches the last
 * accepted one, and otherwise enqueues it through the download ability. Only a 200 reply stores
 * the header text and the returned push key.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.http

import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.stdid.StdIdManager
import com.oplus.gallery.framework.abilities.cloudsync.http.SendRegisterIdRequest
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.http.data.CloudKitResponse
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 组网API
 *
 */
internal object CloudNetApi {

    /**
     * Each failed precondition logs and returns before any identifier lookup or request.
     */
    fun sendRegisterIdToCloudKit(registerId: String) {
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.d(TAG, "sendRegisterIdToCloudKit: network not allowed, skip")
            return
        }
        if (!CloudSyncStatusManager.getInstance().isShareAlbumAuthorized()) {
            GLog.d(TAG, "sendRegisterIdToCloudKit: network not allowed, skip")
            return
        }
        // An empty token is treated the same as having no account.
        val token = AccountManager.getAccountInfo().token.takeIf { it.isNotEmpty() }
        if (token == null) {
            GLog.d(TAG, "sendRegisterIdToCloudKit: no account, skip")
            return
        }
        // The send runs inside the init listener so duId is read only after StdIdManager is ready;
        // an empty duId drops the send.
        StdIdManager.INSTANCE.registerInitListener {
            val duId = StdIdManager.INSTANCE.duId
            if (duId.isEmpty()) {
                GLog.d(TAG, "sendRegisterIdToCloudKit: no duid")
                return@registerInitListener
            }
            sendRegisterIdToCloudKit(registerId, token, duId)
        }
    }

    private fun sendRegisterIdToCloudKit(registerId: String, token: String, duId: String) {
        // Only the presence of the host matters here; a null security url or host ends the call
        // before a request is built.
        ApiDmManager.getAppDM().securityUrl?.cloudKitHost ?: return
        val context = ContextGetter.context
        val sendRegisterIdRequest = SendRegisterIdRequest(
            context,
            NetSendPrivacyPermissionRule(),
            registerId,
            token,
            duId,
        )
        // Kept so the success callback stores the exact header that was sent.
        val requestHeader = sendRegisterIdRequest.header
        // Equal header text means these parameters were already accepted by an earlier 200 reply,
        // so nothing is sent again.
        val hasChange = sendRegisterIdRequest.header.toString()
            .equals(CloudStatusPref.getLastPushInitParams(context))
        if (hasChange) {
            GLog.d(TAG, "sendRegisterIdToCloudKit params no change, skip")
            return
        }
        val application = context.applicationContext
        // Returns quietly if the context is not a GalleryApplication or the ability is missing.
        val request = (application as? GalleryApplication)
            ?.getAppAbility(IDownloadAbility::class.java)
            ?: return
        request.use {
            // Runs before every enqueue, whether or not the request later succeeds.
            PrivacyPersonalInfoTableHelper.insertSendRegisterIdRequestHeaderData()
            request.enqueue(
                context,
                sendRegisterIdRequest,
                object : AppResultCallback<CloudKitResponse> {
                    // Nothing is stored on failure, so the next call with the same parameters
                    // sends again.
                    override fun onFailed(code: Int, msg: String?) {
                        GLog.e(TAG, "onFailed, code=$code, msg=$msg ")
                    }

                    override fun onSuccess(result: CloudKitResponse?) {
                        GLog.d(TAG, "onSuccess, response=$result")
                        // A null result or any other code leaves the stored header unchanged, so
                        // the request is repeated next time.
                        if (result?.code == 200) {
                            CloudStatusPref.setLastPushInitParams(
                                ContextGetter.context,
                                requestHeader.toString(),
                            )
                            CloudStatusPref.setPushInitKey(ContextGetter.context, result.schr)
                        }
                    }
                },
            )
        }
    }

    private const val TAG = "CloudNetApi"
}
