/*
 * Sets up cloud sync when the app starts in the listed gallery processes. On app creation it
 * registers the cloud sync router once and subscribes to the event bus. It then queues a startup
 * task that installs the lifecycle listener, and that listener drives sync on later app and page
 * transitions. A UserOpPermittedEvent triggers the same login refresh and foreground sync that a
 * main-page start does.
 */
package com.oplus.gallery.cloudsyncpage

import android.app.Application
import com.oplus.gallery.basebiz.dfm.ICloudSyncRouterRegister
import com.oplus.gallery.basebiz.event.UserOpPermittedEvent
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.arch.router.PluginRouterRegister
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.RunMode
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class CloudSyncModule(app: Application) : BaseAppInit(app), GStartupLifecycle {
    override fun onAppCreated(taskCollector: TaskCollector) {
        // The isRegister check stops a repeated onAppCreated from registering the router a second
        // time.
        if (!PluginRouterRegister.isRegister(ICloudSyncRouterRegister::class.java)) {
            PluginRouterRegister.register(ICloudSyncRouterRegister::class.java)
        }

        // Registering here lets the @Subscribe method below receive UserOpPermittedEvent.
        Bus.register(this, 0)
        // The listener is installed by this named startup task, so lifecycle-driven sync begins
        // only when the collector runs it.
        taskCollector.add("CloudSyncModule.InitCloudSync", runMode = RunMode.IMMEDIATELY) { initCloudSync() }
    }

    @Subscribe
    fun onUserOpPermitted(event: UserOpPermittedEvent) {
        GLog.d(TAG, "onUserOpPermitted")
        // The event carries nothing that is used here. Only its arrival triggers the refresh and
        // the sync.
        AppScope.launch(Dispatchers.IO) {
            ApiDmManager.getCloudSyncDM().apply {
                refreshLoginStatus()
                triggerCloudSyncOnForeground()
            }
        }
    }

    private fun initCloudSync() {
        val lifecycleListener = CloudSyncLifecycleListener(this)
        ActivityLifecycle.addListener(lifecycleListener)
    }

    companion object {
        private const val TAG = "CloudSyncModule"
    }
}
