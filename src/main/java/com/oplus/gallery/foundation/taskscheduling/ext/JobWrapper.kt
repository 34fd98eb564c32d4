/*
 * Holds a Job assigned after construction; setJob stores it under lock and wakes all threads
 * waiting on that lock.
 */
package com.oplus.gallery.foundation.taskscheduling.ext

import kotlinx.coroutines.Job

class JobWrapper {

    @Volatile
    @JvmField
    var job: Job? = null

    @JvmField
    val lock: Object = Object()

    fun setJob(job: Job?) {
        synchronized(lock) {
            this.job = job
            (lock as Object).notifyAll()
        }
    }

    companion object
}
