package com.oplus.gallery.foundation.gstartup

import android.content.ContentProvider
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * This [ContentProvider] is created as soon as the application is created.
 *
 * Subclasses do their startup work in [doOnCreate], and may add tasks when the
 * launch activity is created ([doOnLaunchActivityCreated]) and when the CPU is idle ([doOnCPUIdle]).
 */
abstract class BaseContentProvider : ContentProvider() {

    abstract fun doOnCreate(): Boolean

    abstract fun doOnLaunchActivityCreated(
        taskCollector: TaskCollector,
        launchActivityId: Int
    )

    abstract fun doOnCPUIdle(
        taskCollector: TaskCollector,
        launchActivityId: Int
    )

    /**
     * Final, so the two GStartup hooks are always registered before the subclass's doOnCreate
     * runs, and subclasses cannot skip them.
     */
    final override fun onCreate(): Boolean {
        GStartup.doOnLaunchActivityCreated { _, taskCollector, launchActivityId ->
            doOnLaunchActivityCreated(taskCollector, launchActivityId)
        }
        GStartup.doOnCPUIdle { taskCollector, launchActivityId ->
            doOnCPUIdle(taskCollector, launchActivityId)
        }
        // The trace is labelled with the subclass name, and doOnCreate's result becomes this
        // provider's onCreate result.
        return GTrace.trace(javaClass.simpleName) {
            doOnCreate()
        }
    }
}
