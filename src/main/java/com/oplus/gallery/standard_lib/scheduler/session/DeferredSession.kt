/*
 * A WorkerSession variant fixed at NORMAL_LEVEL that adds nothing but a labelled toString; name,
 * limit, lock and scheduler are passed straight to the base constructor.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import java.util.concurrent.locks.ReentrantReadWriteLock

class DeferredSession(
    name: String?,
    limitSize: Int,
    lock: ReentrantReadWriteLock,
    scheduler: PriorityScheduler,
) : WorkerSession(name, limitSize, SessionLevel.NORMAL_LEVEL, lock, scheduler) {
    override fun toString(): String {
        return LogTextBuilderUtils.newLogBuilder("DeferredSession() ")
            .append(super.toString())
            .toString()
    }
}
