/*
 * A NORMAL_LEVEL WorkerSession with three reorder calls, each of which hands this session to the
 * shared PriorityScheduler, which does the actual moving; toString prefixes the base description.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import java.util.concurrent.locks.ReentrantReadWriteLock

class PrioritySession(
    name: String?,
    limitSize: Int,
    lock: ReentrantReadWriteLock,
    scheduler: PriorityScheduler,
) : WorkerSession(name, limitSize, SessionLevel.NORMAL_LEVEL, lock, scheduler) {

    /**
     * These methods only delegate; the scheduler decides what back, front and last mean.
     */
    fun bringToBack() {
        scheduler.bringToBack(this)
    }

    fun bringToFront() {
        scheduler.bringToFront(this)
    }

    fun bringToLast() {
        scheduler.bringToLast(this)
    }

    override fun toString(): String {
        return LogTextBuilderUtils.newLogBuilder("PrioritySession() ")
            .append(super.toString())
            .toString()
    }
}
