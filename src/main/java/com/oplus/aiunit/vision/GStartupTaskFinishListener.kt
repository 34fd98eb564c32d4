/*
 * Marks GStartup as finished when its task completes: it sets the finished flag, drops the task
 * group, logs, and only then wakes every thread blocked on waitLock.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.util.debug.GLog

object GStartupTaskFinishListener : Task.OnTaskFinishListener {

    override fun onTaskFinish(taskName: String) {
        val startup: GStartup = GStartup
        GStartup.isStartupFinished = true
        startup.taskGroup = null
        GLog.d("GStartup", msgBlock = GStartupLogMessage())
        synchronized(GStartup.waitLock) {
            GStartup.waitLock.notifyAll()
        }
    }

}
