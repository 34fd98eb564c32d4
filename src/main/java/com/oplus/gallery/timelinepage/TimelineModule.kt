/*
 * Registers the timeline page's startup work with the app startup lifecycle. It adds a timeline
 * preload while the app is created, a feature-support task once the app is created, and a
 * picked-day typesetting load when the CPU goes idle. For the launch activity at index 1 opened
 * with ACTION_MAIN, it also adds two launch preloads. Each hook only adds named actions to the
 * supplied TaskCollector, which decides when they run. PreloadTask and IncrementSyncCallback both
 * end in enqueueIncrementSync, which starts an incremental media database sync on the IO
 * dispatcher.
 */
package com.oplus.gallery.timelinepage

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.oplus.aiunit.vision.IndexedTaskAction
import com.oplus.aiunit.vision.LaunchPreloadAction
import com.oplus.aiunit.vision.MediaDbIncrementSyncTask
import com.oplus.aiunit.vision.TimelineTaskActions
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelinePreLoader
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.ExecutePriority
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.gstartup.task.ThreadPriority
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The annotation lists the two gallery process names this initializer is declared for.
 */
@AppInit(
    process = [
        "com.coloros.gallery3d",
        "com.oneplus.gallery"
    ]
)
class TimelineModule(app: Application) : BaseAppInit(app), GStartupLifecycle {

    override fun onAppCreate(taskCollector: TaskCollector) {
        super.onAppCreate(taskCollector)
        taskCollector.add("TimelinePreLoader.preload", action = IndexedTaskAction(this, 20))
    }

    override fun onAppCreated(taskCollector: TaskCollector) {
        taskCollector.add("TimelineModule.supportFeature", action = TimelineTaskActions.SUPPORT_FEATURE)
    }

    override fun onCPUIdle(taskCollector: TaskCollector, index: Int) {
        taskCollector.add(
            "TimelineModule.PickedDayTypesettingSelector",
            action = TimelineTaskActions.PICKED_TYPESETTING_LOAD_TASK
        )
        // A new coroutine is launched on every onCPUIdle call, so each idle signal schedules its
        // own clear 500 ms later.
        AppScope.launch {
            // Clear the preloader shortly after the CPU becomes idle.
            delay(500)
            TimelinePreLoader.clear()
        }
    }

    override fun onLaunchActivityCreated(activity: Activity, taskCollector: TaskCollector, index: Int) {
        // Only index 1 is handled, and only when the activity was started with ACTION_MAIN; all
        // other launches add nothing.
        if (index == 1) {
            if (Intent.ACTION_MAIN == activity.intent.action) {
                // add returns the collector, so the second preload is chained onto it, and only
                // the first gets high thread and execute priority.
                taskCollector.add(
                    "TimelineModule.TimelinePreLoader",
                    threadPriority = ThreadPriority.HIGH,
                    executePriority = ExecutePriority.HIGH,
                    action = LaunchPreloadAction(activity, this)
                ).add(
                    "preloadBlockSlidingWindow", action = LaunchPreloadAction(this, activity)
                )
            }
        }
    }

    /**
     * The function is private, but the nested PreloadTask and IncrementSyncCallback classes can
     * still call it through their TimelineModule reference.
     */
    private fun enqueueIncrementSync() {
        // The sync task itself is passed as the coroutine block, so it runs on the IO dispatcher
        // without blocking the caller.
        AppScope.launch(Dispatchers.IO, block = MediaDbIncrementSyncTask(null))
    }

    /**
     * Preloads the timeline under a trace and enqueues an incremental sync once the preload is done.
     */
    class PreloadTask(private val timelineModule: TimelineModule) {
        fun run() {
            GTrace.trace("onAppCreate.preload") {
                TimelinePreLoader.preload(timelineModule.app) {
                    timelineModule.enqueueIncrementSync()
                }
            }
        }
    }

    /**
     * Callback that enqueues an incremental sync.
     */
    class IncrementSyncCallback(private val timelineModule: TimelineModule) : () -> Unit {
        override fun invoke() {
            timelineModule.enqueueIncrementSync()
        }
    }
}
