/*
 * Runs a chain of alert interceptors that decides whether the AI filter may be entered, and
 * reports the result through CheckAiFilterCallback. checkAiFilterPermissionsDialog builds the full
 * chain: prepare, privacy, network, no-network toast, model update, mobile warning, download and
 * install. recheckDialogForNetWifiToMobile builds only the last three steps. Both chains pass the
 * same Bundle deliverer and end in chainFinishCallback, which maps the final alert type to onEnter
 * or onRefuse and then calls destroy. The download and install interceptors receive this helper
 * and the shared DownloadObserver, which destroy unregisters from AiFilterHelper.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NoNetworkToastInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper

/**
 * A helper for handling dialogs in AI filter.
 * It is used to determine all kinds of conditions to display corresponding dialogs and provide data.
 *
 * Warning: If you need to use [AiFilterDialogHelper], you must call [AiFilterDialogHelper.destroy] at the appropriate
 * timing.
 *
 */
class AiFilterDialogHelper(val context: Context) {

    /**
     * Shared by both chains. It carries the Bundle and tracks the alert on screen and its type.
     * destroy dismisses that alert, and finish reads the type when the chain ends with 200.
     */
    private val dataDeliverer: AlertChainDataDeliverer<Bundle> = AlertChainDataDeliverer(Bundle())
    /**
     * The one observer handed to both the download and install interceptors; destroy removes it
     * from AiFilterHelper's loading listeners.
     */
    private val downloadObserver: DownloadObserver = DownloadObserver()
    /**
     * Makes destroy run once and makes finish ignore callbacks that arrive after it; only
     * recheckDialogForNetWifiToMobile sets it back to false.
     */
    private var destroyed: Boolean = false
    /**
     * Stays null until setCheckAiFilterCallback is called, so an earlier finish reaches no one.
     */
    private var checkCallback: CheckAiFilterCallback? = null

    private val chainFinishCallback = object : IAlertChainFinishCallback {
        override fun finish(alertType: Int) {
            // A finish arriving after destroy is dropped, so the callback is never told twice for
            // one helper.
            if (isDestroyed()) {
                GLog.d(TAG, "[finish]:isDestoryed")
                return
            }
            GLog.d(TAG, "[finish]:alertType->$alertType")
            // For these types, entry needs both AiFilterHelper.isSourceReady and loadDynamically
            // to return true. For example, a finish with type 6 and a source that is not ready
            // gives onRefuse without trying to load.
            when (alertType) {
                0,
                1,
                3,
                PREPARED_DIALOG_TYPE,
                MODEL_UPDATE_DIALOG_TYPE,
                MODEL_DOWNLOAD_DIALOG_TYPE -> {
                    if (AiFilterHelper.isSourceReady() && AiFilterHelper.loadDynamically()) {
                        checkCallback?.onEnter()
                    } else {
                        checkCallback?.onRefuse()
                    }
                }

                // For type 200, entry is granted without loading when the deliverer's current
                // alert is the install dialog; otherwise loadDynamically alone decides.
                200 -> {
                    val isUpgradeModel = dataDeliverer.currentAlertType == MODEL_INSTALL_DIALOG_TYPE
                    GLog.d(TAG, "[finish]:alertType->$alertType,isUpgradeModel->$isUpgradeModel")
                    if (isUpgradeModel || AiFilterHelper.loadDynamically()) {
                        checkCallback?.onEnter()
                    } else {
                        checkCallback?.onRefuse()
                    }
                }

                else -> {
                    checkCallback?.onRefuse()
                }
            }
            // Each handled finish tears the helper down, dismissing the current alert and clearing
            // shared data.
            destroy()
        }
    }

    /**
     * start check and proceed chain.
     */
    fun checkAiFilterPermissionsDialog() {
        // Interceptors are added in the order their dialogs are tried; the finish callback is set,
        // and then proceed starts the chain with the shared deliverer.
        AlertChainManager.create<Bundle>().apply {
            addInterceptor(PrepareInterceptor(context))
            addInterceptor(
                PrivacyDialogInterceptor(
                    context,
                    "authorize_request_server_update_and_download",
                    R.string.authorizing_request_server_update_and_download_statement,
                )
            )
            addInterceptor(
                NetworkEnableDialogInterceptor(
                    context,
                    R.string.authorizing_request_network_ai_filter
                )
            )
            addInterceptor(NoNetworkToastInterceptor(context))
            addInterceptor(ModelUpdateDialogInterceptor(context))
            addInterceptor(
                MobileWarnDialogInterceptor(
                context,
                com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_title,
                com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_negative,
                com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_positive
            )
            )
            addInterceptor(
                ModelDownloadDialogInterceptor(
                    context,
                    this@AiFilterDialogHelper,
                    downloadObserver,
                )
            )
            addInterceptor(
                ModelInstallDialogInterceptor(
                    context,
                    this@AiFilterDialogHelper,
                    downloadObserver,
                )
            )
            setFinishCallback(chainFinishCallback)
            proceed(dataDeliverer)
        }
    }

    /**
     * Destroy the cache data and close all dialogs.
     * [destroy] function must be called at the appropriate time.
     */
    fun destroy() {
        GLog.d(TAG, "[destroy]:isDestroyed->$destroyed")
        // Repeated calls return here, so listener removal and dismissal happen once.
        if (destroyed) return
        AiFilterHelper.removeLoadingListener(downloadObserver)
        // Dismisses the alert still on screen, if any, then clears the deliverer's data.
        dataDeliverer.apply { currentAlert?.dismiss() }.clear()
        destroyed = true
    }

    /**
     * is this class has been destroyed or not.
     * @return true if [destroy] function has been called.
     */
    fun isDestroyed(): Boolean {
        return destroyed
    }

    // only restart dialog interceptor with mobile warning when download model
    internal fun recheckDialogForNetWifiToMobile() {
        GLog.d(TAG, "[recheckDialogForNetWifiToMobile]:isDestroyed->$destroyed")
        // Drops data from the earlier chain and revives the helper so this chain's finish is not
        // ignored.
        dataDeliverer.clear()
        destroyed = false
        // Only the mobile warning, download and install steps run again, in the same order as in
        // the full chain.
        AlertChainManager.create<Bundle>().apply {
            addInterceptor(
                MobileWarnDialogInterceptor(
                    context,
                    com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_title,
                    com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_negative,
                    com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_mobile_dialog_positive
                )
            )
            addInterceptor(
                ModelDownloadDialogInterceptor(
                    context,
                    this@AiFilterDialogHelper,
                    downloadObserver
                )
            )
            addInterceptor(
                ModelInstallDialogInterceptor(
                    context,
                    this@AiFilterDialogHelper,
                    downloadObserver,
                )
            )
            setFinishCallback(chainFinishCallback)
            proceed(dataDeliverer)
        }
    }

    /**
     * set Callback to [checkAiFilterPermissionsDialog] function.
     * @param callback this callback will be called when the check has finished.
     */
    fun setCheckAiFilterCallback(callback: CheckAiFilterCallback) {
        checkCallback = callback
    }

    /**
     * PREPARED, MODEL_UPDATE, MODEL_DOWNLOAD and MODEL_INSTALL are alert types that finish matches
     * on; MODEL_INSTALL_DIALOG_TYPE is also compared with the deliverer's current type.
     */
    companion object {
        const val TAG = "AiFilterDialogHelper"
        const val KEY_MODEL_DOWNLOAD_VERSION = "model_download_version"
        const val PREPARED_DIALOG_TYPE = 4
        const val MODEL_UPDATE_DIALOG_TYPE = 5
        const val MODEL_DOWNLOAD_DIALOG_TYPE = 6
        const val MODEL_INSTALL_DIALOG_TYPE = 7
        const val MODEL_MODEL_MAX_PROGRESS = 100
        const val INSTALL_FAIL_DELAY_TIME = 1000L
    }
}
