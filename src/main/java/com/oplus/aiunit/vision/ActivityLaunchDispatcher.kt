/*
 * Handles the launch-activity-created callback for one of three kinds of target, picked by
 * caseIndex: a content provider, a list of startup lifecycles, or a search ability. The target
 * passed in must match the type that caseIndex expects, or the cast in that branch throws
 * ClassCastException.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import com.oplus.gallery.foundation.gstartup.BaseContentProvider
import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.gstartup.task.ExecutePriority
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.gstartup.task.ThreadPriority
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl

// 多处启动监听共用的 OnActivityLaunchListener，按 caseIndex 选择对应的处理分支。
internal class ActivityLaunchDispatcher(private val target: Any?, private val caseIndex: Int) :
    GStartup.OnActivityLaunchListener {
    override fun onLaunchActivityCreated(activity: Activity, recorder: TaskCollector, launchCount: Int) {
        when (caseIndex) {
            0 -> (target as BaseContentProvider).doOnLaunchActivityCreated(recorder, launchCount)
            1 -> GStartup.dispatchLaunchActivityCreated(target as List<GStartupLifecycle>, activity, recorder, launchCount)
            else -> {
                // Any caseIndex other than 0 or 1, including negative values, falls into this
                // search branch.
                val searchAbility = target as SearchAbilityImpl
                // Only a launch count of exactly 3 queues the search startup task; every other
                // count adds nothing to the recorder.
                if (launchCount == 3) {
                    recorder.add(
                        SearchAbilityImpl.GStartupTask(searchAbility, 0L, ThreadPriority.DEFAULT, ExecutePriority.DEFAULT)
                    )
                }
            }
        }
    }
}
