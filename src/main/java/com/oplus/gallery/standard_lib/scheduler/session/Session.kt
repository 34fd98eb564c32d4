/*
 * Base type for schedulable sessions: subclasses report their queued size and hand out workers,
 * while this class compares runningSize against limitSize under the shared read-write lock and
 * holds a single change observer.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import com.oplus.gallery.standard_lib.scheduler.Worker
import java.util.UUID
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

abstract class Session<T>(
    @Volatile
    var name: String?,

    @Volatile
    internal var limitSize: Int,
    internal val level: SessionLevel,
    internal val lock: ReentrantReadWriteLock,
    internal val scheduler: PriorityScheduler,
) {

    var sessionChange: ((Session<*>) -> Unit)? = null

    @Volatile
    internal var runningSize = 0

    /**
     * Random for each instance; SessionContainer uses it as the map key, and toString prints it.
     */
    val tag = UUID.randomUUID().toString()

    abstract fun size(): Int

    abstract fun pollWorker(): Worker<*>?

    fun getLimitSize(): Int = limitSize

    /**
     * A session may yield work only while it is below its limit; for example, a limit of 2 with 2
     * running gives false.
     */
    fun canPollWorker(): Boolean {
        val readLock = lock.readLock()
        readLock.withLock {
            return runningSize < limitSize
        }
    }

    /**
     * Replaces any earlier observer, so there is only one listener at a time; null clears it.
     */
    internal fun observe(observer: ((Session<*>) -> Unit)?) {
        sessionChange = observer
    }

    override fun toString(): String {
        return CommonMathUtils.appendAndToString(
            LogTextBuilderUtils.newLogBuilder("Session(name=")
                .append(name)
                .append(", tag='"),
            tag,
            "')"
        )
    }
}
