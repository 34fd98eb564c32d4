/*
 * Feeds PhotoBgTask jobs into a WorkerSession one at a time. canStartNext lets a task through only
 * while the dispatcher is not frozen and the session reports no running work. Each submitted job's
 * completion callback asks for the next task.
 */
package com.oplus.gallery.photo_page.task

import com.oplus.gallery.basebiz.task.PriorityTaskManager
import com.oplus.gallery.basebiz.task.TaskDispatcher
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class PhotoBgTaskDispatcher(
    taskManager: PriorityTaskManager<PhotoBgTask<*>>,
    private val session: WorkerSession
) : TaskDispatcher<PhotoBgTask<*>>(
    "PhotoBgTaskDispatcher",
    taskManager
) {

    override fun canStartNext(): Boolean {
        if (isFreeze) {
            return false
        }

        if (session.getGlobalRunningSize() < 1) {
            return true
        }
        // The session is busy, so this asks for another attempt through requestNext(100) instead
        // of starting now.
        requestNext(100)
        return false
    }

    override fun submitTask(
        task: PhotoBgTask<*>
    ) {
        session.submit(task.job) { requestNext() }
    }
}
