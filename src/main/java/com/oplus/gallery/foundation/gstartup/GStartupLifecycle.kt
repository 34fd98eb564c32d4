/*
 * Declares the hooks through which a module adds tasks to each GStartup stage. Every hook has an
 * empty default body, so a module overrides only the stages it needs.
 */
package com.oplus.gallery.foundation.gstartup

import android.app.Activity
import com.oplus.gallery.foundation.gstartup.task.TaskCollector

/**
 * 启动生命周期场景，[GStartup]在不同场景下执行的入口。
 * - [onAppCreate]在[GStartup.dispatchOnAttachBaseContext]时执行。
 * - [onAppCreated]在[GStartup.dispatchOnCreate]时执行。
 * - [onLaunchActivityCreated]在首个Activity创建时执行。
 * - [onCPUIdle]在CPU空闲时执行。
 */
interface GStartupLifecycle {

    fun onAppCreate(taskCollector: TaskCollector) {}

    fun onAppCreated(taskCollector: TaskCollector) {}

    /**
     * entrance comes from GStartup.entranceDetector for the first activity, or is 0 when no
     * detector is set.
     */
    fun onLaunchActivityCreated(
        activity: Activity,
        taskCollector: TaskCollector,
        entrance: Int,
    ) {}

    fun onCPUIdle(
        taskCollector: TaskCollector,
        entrance: Int,
    ) {}
}
