/*
 * Registers a startup module for the two listed gallery processes. Its only work is in the
 * CPU-idle phase: onCPUIdle calls the base class first and then gives the collector one named task
 * with the TASK_ASYNC_UI_LOADER_INIT action.
 */
package com.oplus.gallery.foundation.uikit

import android.app.Activity
import android.app.Application
import com.oplus.aiunit.vision.GlobalAppInitTask
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

/**
 * 基础UI启动
 */
@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class UikitModule(app: Application) : BaseAppInit(app), GStartupLifecycle {
    /**
     * This hook and the other two launch and create hooks only forward to the base class and add
     * no tasks of their own.
     */
    override fun onAppCreate(collector: TaskCollector) {
        super.onAppCreate(collector)
    }

    override fun onAppCreated(collector: TaskCollector) {
        super.onAppCreated(collector)
    }

    override fun onLaunchActivityCreated(
        activity: Activity,
        collector: TaskCollector,
        index: Int,
    ) {
        super.onLaunchActivityCreated(activity, collector, index)
    }

    override fun onCPUIdle(taskCollector: TaskCollector, index: Int) {
        super.onCPUIdle(taskCollector, index)
        taskCollector.add(
            name = "UikitModule",
            action = GlobalAppInitTask.TASK_ASYNC_UI_LOADER_INIT
        )
    }
}
