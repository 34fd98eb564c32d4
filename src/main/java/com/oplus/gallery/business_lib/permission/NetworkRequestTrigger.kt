/*
 * Holds callbacks until network permission state is available and the privacy authorization allows
 * server requests, then runs them. If both checks pass when a request arrives, the queue is
 * flushed at once. Otherwise a state listener is registered, and it re-checks both conditions on
 * the IO dispatcher. The queue and listener registration are guarded by the object's lock. Each
 * flush empties the queue and unregisters the listener.
 */
package com.oplus.gallery.business_lib.permission

import androidx.annotation.WorkerThread
import com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NetworkRequestTrigger {

    private const val TAG = "NetworkRequestTrigger"

    /**
     * Queued callbacks. They are read and written only inside synchronized(this).
     */
    private val pendingRequests = mutableListOf<() -> Unit>()

    private val networkStateListener = object : GalleryNetworkStateListener {
        override fun onStateChanged(state: Int) {
            GLog.d(TAG, "onStateChanged: state = $state")
            // Every state change triggers a fresh check off the calling thread. The flush happens
            // only when both conditions hold.
            AppScope.launch(Dispatchers.IO) {
                if (NetworkPermissionManager.isAllStateAvailable(false) &&
                    isRequestServerUpdateAuthorized()
                ) {
                    flushPendingRequests()
                }
            }
        }
    }

    private fun flushPendingRequests() {
        synchronized(this) {
            // When the screen is off, the queued requests are dropped rather than kept. This is
            // because the list is cleared in both branches.
            if (PowerManagerUtils.isInteractive()) {
                for (pendingRequest in pendingRequests) {
                    pendingRequest()
                }
            } else {
                GLog.w(TAG, "fireRequest, request forbid because the screen is off.")
            }
            pendingRequests.clear()

            // Removed after every flush, so a request deferred later must register it again.
            NetworkPermissionManager.removeListener(networkStateListener)
        }
    }

    private fun isRequestServerUpdateAuthorized(): Boolean {
        // Returns true when the context is not a GalleryApplication or no ability is returned.
        // Returns false when the ability reports null or false.
        val context = ContextGetter.context.applicationContext as? GalleryApplication
        return context?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { ability ->
            ability.isPrivacyAuthorized("authorize_request_server_update_and_download") ?: false
        } ?: true
    }


    // 判断网络可用性，并根据条件决定是否立即执行请求，若不满足则等待网络状态变化后再触发请求
    @WorkerThread
    fun fireRequestWhenNetworkAvailable(request: () -> Unit) {
        synchronized(this) {
            pendingRequests.add(request)
        }

        // The request was queued first, so this flush runs it together with any earlier pending
        // ones.
        if (NetworkPermissionManager.isAllStateAvailable(false) && isRequestServerUpdateAuthorized()) {
            flushPendingRequests()
        } else {
            synchronized(this) {
                NetworkPermissionManager.addListener(networkStateListener)
            }
        }
    }
}
