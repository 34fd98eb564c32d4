/*
 * Merges many WorkerSessions into one Session with no limit of its own: a map keyed by tag holds
 * every member, while an ordered set holds only the members that can yield work. pollWorker scans
 * that set in order, and the member observers keep it in sync, all under the shared write lock.
 */
package com.oplus.gallery.standard_lib.scheduler.session

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import com.oplus.gallery.standard_lib.scheduler.Worker
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

class SessionContainer(
    name: String?,
    level: SessionLevel,
    lock: ReentrantReadWriteLock,
    scheduler: PriorityScheduler,
) : Session<WorkerSession>(name, Int.MAX_VALUE, level, lock, scheduler) {

    private val sessionMap = HashMap<String, WorkerSession>()
    /**
     * Holds a subset of the sessionMap values; insertion order decides which ready session is
     * polled first.
     */
    private val sessionSet = LinkedHashSet<Session<*>>()

    override fun size(): Int {
        lock.readLock().withLock {
            var size = 0
            sessionMap.values.forEach { size += it.size() }
            return size
        }
    }

    override fun pollWorker(): Worker<*>? {
        lock.write {
            val iterator = sessionSet.iterator()
            while (iterator.hasNext()) {
                val session = iterator.next()
                val worker = session.pollWorker()
                // Pollability is rechecked after the poll, so a member that has reached its limit
                // leaves the set even if it just returned a worker.
                if (!session.canPollWorker()) {
                    iterator.remove()
                }
                if (worker != null) {
                    return worker
                }
            }
            return null
        }
    }

    fun addSession(session: WorkerSession) {
        lock.write {
            sessionMap[session.tag] = session
            // Re-syncs set membership on every change; only a member becoming pollable notifies
            // the container's own observer, so parents hear about new work, not about saturation.
            session.observe {
                lock.write {
                    if (it.canPollWorker()) {
                        sessionSet.add(it)
                        sessionChange?.invoke(this)
                    } else {
                        sessionSet.remove(it)
                    }
                }
            }
            if (session.canPollWorker()) {
                sessionSet.add(session)
            }
        }
    }

    fun findSession(tag: String): WorkerSession? {
        lock.readLock().withLock {
            return sessionMap[tag]
        }
    }

    fun removeSession(session: WorkerSession) {
        lock.write {
            sessionMap.remove(session.tag)
            sessionSet.remove(session)
            // Detaching the observer stops a removed session from adding itself back to
            // sessionSet.
            session.observe(null)
        }
    }

    override fun toString(): String {
        return LogTextBuilderUtils.newLogBuilder("SessionContainer(sessionMap=")
            .append(sessionMap)
            .append(") ")
            .append(super.toString())
            .toString()
    }
}
