/*
 * App-init hook for the two listed gallery processes that joins the startup lifecycle; its own
 * work is deferred cache housekeeping once the CPU goes idle.
 */
package com.oplus.gallery.widgetpage

import android.app.Activity
import android.app.Application
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.widgetpage.image.WidgetImageFileCacheService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class WidgetModule(app: Application) : BaseAppInit(app), GStartupLifecycle {

    companion object {}

    override fun onLaunchActivityCreated(activity: Activity, collector: TaskCollector, priority: Int) {
        super.onLaunchActivityCreated(activity, collector, priority)
    }

    override fun onCPUIdle(collector: TaskCollector, priority: Int) {
        // Runs in AppScope so startup is not blocked, and waits five seconds after idle before
        // clearing the widget image file cache.
        AppScope.launch {
            delay(5000)

            WidgetImageFileCacheService.cleanCache(app)
        }
    }
}
