/*
 * Orders transfer tasks in the reverse of the scheduler's taskComparator, fetched on each call, by
 * negating its result: a result of 2 becomes -2, so the task that comparator ranks first sorts
 * last.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.task.GFileTransferTask
import com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer.GFileTransferScheduler

class GFileTransferComparator(private val scheduler: GFileTransferScheduler) : Function2<GFileTransferTask, GFileTransferTask, Int> {
    override fun invoke(transferTask: GFileTransferTask, other: GFileTransferTask): Int {
        val comparator = scheduler.taskComparator
        return -comparator.compare(transferTask, other)
    }
}
