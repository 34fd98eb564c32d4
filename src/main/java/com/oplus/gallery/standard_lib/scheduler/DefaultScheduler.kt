/*
 * Holds one shared PriorityScheduler and a deferred worker session named lowPriority that is
 * created from it.
 */
package com.oplus.gallery.standard_lib.scheduler

import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

object DefaultScheduler {

    val scheduler: PriorityScheduler = PriorityScheduler()

    val lowPrioritySession: WorkerSession = scheduler.createDeferredSession(name = "lowPriority")
}
