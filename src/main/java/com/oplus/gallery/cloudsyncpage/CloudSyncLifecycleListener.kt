/*
 * Starts cloud sync work in the background when the app or its main page changes lifecycle state.
 * Moving the app to the background or foreground asks the cloud sync DM to re-check sync on
 * AppScope's IO dispatcher. A main-page start runs an ordered sequence inside that activity's
 * scope. The module reference is kept only to get the application context for the space-info
 * request.
 */
package com.oplus.gallery.cloudsyncpage

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.permission.NetworkRequestTrigger
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudSyncLifecycleListener(private val module: CloudSyncModule) : LifecycleListenerAdapter() {
    override fun onBackground() {
        super.onBackground()
        GLog.d(TAG) { "onBackground" }
        // Launched in AppScope, so this work is not tied to the lifecycle of any single activity.
        AppScope.launch(Dispatchers.IO) {
            ApiDmManager.getCloudSyncDM().triggerSyncByAppStateChange()
        }
    }

    override fun onForeground() {
        super.onForeground()
        GLog.d(TAG) { "onForeground" }
        AppScope.launch(Dispatchers.IO) {
            ApiDmManager.getCloudSyncDM().triggerSyncByAppStateChange()
        }
    }

    override fun onStarted(activity: Activity) {
        super.onStarted(activity)
        GLog.d(TAG) { "onStarted: $activity" }
        // Only the start of a main page goes further. Starts of other activities are only logged.
        if (activity is BaseActivity && activity.pageType == BaseActivity.PageType.MAIN) {
            // The steps run in order inside one coroutine on the activity's lifecycleScope, so the
            // sequence is cancelled if that activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                with(ApiDmManager.getCloudSyncDM()) {
                    //刷新登录状态
                    refreshLoginStatus()
                    triggerCloudSyncOnForeground()
                    gotoCloudSyncRemind(activity as AppCompatActivity)
                    refreshCloudUrl(activity)

                    // The space-info request goes through NetworkRequestTrigger instead of being
                    // called directly. It uses the application context, not the activity.
                    NetworkRequestTrigger.fireRequestWhenNetworkAvailable {
                        ApiDmManager.getCloudSyncDM()
                            .requestCloudSpaceInfo(this@CloudSyncLifecycleListener.module.app.applicationContext)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "CloudSyncModule"
    }
}
