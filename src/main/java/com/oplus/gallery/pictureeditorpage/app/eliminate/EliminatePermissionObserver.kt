/*
 * Watches the network switch, a privacy setting and window focus while AI eliminate is open, and
 * on any change reruns an alert chain of privacy, network and login interceptors. startObserve
 * stores the refusal callback and registers the three listeners, and endObserve removes them and
 * drops the callback. checkPermission and its finish callback share alertDeliverer and
 * recheckPending. A check that arrives while an alert is showing is deferred and rerun after a
 * chain ends with 200. Any other result dismisses the alert and calls the refusal callback.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.eliminate.entrance.AIEliminateLoginInterceptor

/**
 * 观察AI消除相关权限
 */
internal class EliminatePermissionObserver(
    private val context: Context,
    private val anchorView: View?
) {
    companion object {
        private const val TAG = "EliminatePermissionObserver"
        /**
         * The same key registers the privacy observer and is handed to PrivacyDialogInterceptor.
         */
        private const val PRIVACY_SP_KEY = "authorize_request_server_update_and_download"
    }

    /**
     * Held only between startObserve and endObserve.
     */
    private var refuseCallback: (() -> Unit)? = null
    /**
     * Set when a check arrives while an alert is up; only a chain that finishes with 200 acts on
     * it.
     */
    private var recheckPending = false
    /**
     * One deliverer is reused across chains, so checkPermission can see the alert still shown by
     * an earlier chain.
     */
    private val alertDeliverer = AlertChainDataDeliverer(Bundle())

    private val networkPermissionChangeListener =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                GLog.d(TAG, "onChange: network permission is changed")
                checkPermission()
            }
        }

    private val privacyObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                GLog.d(TAG, "onChange: privacy permission is changed")
                checkPermission()
            }
        }

    /**
     * Rechecks each time the window regains focus; losing focus is ignored.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        if (hasFocus) {
            checkPermission()
        }
    }

    fun startObserve(onRefuse: () -> Unit) {
        refuseCallback = onRefuse
        NetworkPermissionManager.registerNetworkSwitchObserver(context, networkPermissionChangeListener)
        (context.applicationContext as? GalleryApplication)?.let { application ->
            application.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                it.registerPrivacyObserver(context, PRIVACY_SP_KEY, privacyObserver)
            }
        }
        // With a null anchorView no focus listener is added, and endObserve's removal is skipped
        // too.
        anchorView?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)
    }

    fun endObserve() {
        NetworkPermissionManager.unregisterSPObserver(context, networkPermissionChangeListener)
        (context.applicationContext as? GalleryApplication)?.let { application ->
            application.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                it.unregisterPrivacyObserver(context, privacyObserver)
            }
        }
        anchorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        // With the callback cleared, a chain that finishes after endObserve cannot trigger a
        // refusal.
        refuseCallback = null
    }

    internal fun checkPermission() {
        // Only one chain runs at a time; further changes just flag a recheck.
        if (alertDeliverer.currentAlert != null) {
            recheckPending = true
            GLog.d(TAG, "[checkPermissionIfNeed] should recheck permission when dialog is showing")
            return
        }
        recheckPending = false
        // A new chain is built per check; interceptors run in the order added: privacy, then
        // network, then login.
        val alertChainManager = AlertChainManager.create<Bundle>()
        alertChainManager.addInterceptor(
            PrivacyDialogInterceptor(
                context,
                PRIVACY_SP_KEY,
                R.string.authorizing_request_server_update_and_download_statement
            )
        )
        alertChainManager.addInterceptor(
            NetworkEnableDialogInterceptor(
                context,
                com.oplus.gallery.photoeditor.R.string.picture3d_authorizing_request_network_eliminate_pen
            )
        )
        alertChainManager.addInterceptor(AIEliminateLoginInterceptor(context))
        alertChainManager.setFinishCallback(object : IAlertChainFinishCallback {
            override fun finish(resultCode: Int) {
                // Any code other than 200 dismisses the shown alert, clears the deliverer and
                // exits through refuseCallback; no pending recheck runs.
                if (resultCode != 200) {
                    alertDeliverer.currentAlert?.dismiss()
                    alertDeliverer.clear()
                    refuseCallback?.invoke()
                } else {
                    alertDeliverer.clear()
                    // After a 200 result, a change that arrived mid-chain triggers one more full
                    // check, which now sees no current alert.
                    if (recheckPending) {
                        checkPermission()
                    }
                }
            }
        })
        alertChainManager.proceed(alertDeliverer)
    }
}
