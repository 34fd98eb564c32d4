/*
 * Runs SearchAbilityImpl.initData with a fixed delay as a startup Task, tagged with the search TAG
 * and using the given thread and execution priorities.
 */
package com.oplus.gallery.framework.abilities.search

import com.oplus.gallery.foundation.gstartup.task.ExecutePriority
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.gstartup.task.ThreadPriority

class SearchInitTask(
    private val impl: SearchAbilityImpl,
    private val delayMillis: Long,
    priority: ThreadPriority,
    executePriority: ExecutePriority
) : Task(SearchAbilityImpl.TAG, priority, executePriority) {
    override fun run() = impl.initData(delayMillis)
}
