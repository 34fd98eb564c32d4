package com.oplus.aiunit.vision

/**
 * The timeline module's startup tasks, under the names its task list uses: the shared
 * [FixedTaskRunnable] instances that do that work.
 */
object TimelineTaskActions {
    /** Reads the senior-picked and multi-view feature flags and opens the picked day album. */
    @JvmField
    val SUPPORT_FEATURE: Runnable = FixedTaskRunnable.PICKED_ALBUM_OPEN_TASK

    /** Loads the picked day typesetting when senior picked is supported. */
    @JvmField
    val PICKED_TYPESETTING_LOAD_TASK: Runnable = FixedTaskRunnable.PICKED_TYPESETTING_LOAD_TASK
}

/**
 * The launch preload of the timeline: (activity, module) preloads the day view, (module, activity)
 * the year and month views.
 */
typealias LaunchPreloadAction = TimelineSetupRunnable
