/*
 * Sorts startup tasks in place by task priority, using a shared comparator; lists with zero or one
 * element are returned unchanged.
 */
package com.oplus.gallery.foundation.gstartup

import com.oplus.aiunit.vision.MultiComparator
import com.oplus.gallery.foundation.gstartup.task.Task
import java.util.Collections
import kotlin.jvm.JvmStatic

object GStartupUtils {
    const val STARTUP_TAG = "GStartup"
    private val TASK_COMPARATOR: Comparator<in Task> = MultiComparator.taskPriorityComparator

    @JvmStatic
    fun sort(tasks: List<Task>) {
        if (tasks.size <= 1) {
            return // no need to sort
        }
        // This reorders the given list in place, so the list must be mutable at runtime even
        // though it is typed as a read-only List.
        Collections.sort(tasks, TASK_COMPARATOR)
    }
}
