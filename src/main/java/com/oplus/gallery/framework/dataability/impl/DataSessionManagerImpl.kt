package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.DataSessionManager
import com.oplus.gallery.framework.dataability.DataGateWay
import com.oplus.gallery.framework.dataability.DataGateWayFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A straightforward implementation of the [DataSessionManager] interface.
 * This class manages a collection of [DataSession] instances by using a simple map
 * for session storage. It facilitates the creation and closure of data sessions, ensuring thread safety
 * through the use of a re-entrant lock.
 */
class DataSessionManagerImpl : DataSessionManager {
    /**
     * Values are stored untyped and cast back on read. Every write to this map happens while
     * [lock] is held.
     */
    private val sessions = ConcurrentHashMap<DataKey, Any>()

    private val gateWayFactory = DataGateWayFactory()

    private val lock = ReentrantLock()

    @Suppress("UNCHECKED_CAST")
    private fun <DATA : Any> createSession(key: DataKey): DataSession<DATA>? = lock.withLock {
        val session = gateWayFactory.createDataGateWay<DATA>(key)?.let { gateWay ->
            val dataSession = DataSessionImpl(gateWay as DataGateWay<DATA>)
            // Replaces any value already stored under this key.
            sessions[key] = dataSession
            GLog.i(TAG) {
                "[createSession] created data session succeeded, dataKey:$key, dataGateWay:$gateWay, dataSession:$dataSession"
            }
            dataSession as DataSession<DATA>
        }
        if (session == null) {
            GLog.i(TAG) {
                "[createSession] create session failed, cause:get dataGateWay is null, dataKey:$key"
            }
            return null
        }
        return session
    }

    /**
     * Closes this [DataSessionManagerImpl] instance.
     * This method ensures that any resources held by this instance are released.
     * It acquires a lock to safely close all the sessions stored internally.
     */
    fun close() = lock.withLock {
        // Values that are not DataSessionImpl are not closed, but clear() below still drops them.
        sessions.forEach { (key, value) ->
            val session = value as? DataSessionImpl<*>
            if (session == null) {
                GLog.i(TAG) {
                    "[close] close data session failed, dataKey:$key, session:$value"
                }
                return@forEach
            }
            session.close()
        }
        sessions.clear()
    }

    /**
     * Closes the specified [DataSession] and removes it from the internal session map.
     *
     * @param session The [DataSession] instance to be closed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <DATA : Any> closeSession(session: DataSession<DATA>): Unit = lock.withLock {
        GLog.i(TAG) {
            "[closeSession] close session, session:$session"
        }
        // The entry is removed before the type check, so the manager forgets the session even when
        // it cannot close it.
        sessions.remove(session.id)
        val dataSession = session as? DataSessionImpl<DATA>
        if (dataSession == null) {
            GLog.i(TAG) {
                "[closeSession] close data session failed, session:$session"
            }
            return
        }
        dataSession.close()
    }

    /**
     * Retrieves a [DataSession] associated with the given [dataKey], creating one if none is stored.
     *
     * @param dataKey The key used to identify the data session.
     * @return The [DataSession] associated with the specified [dataKey], or `null` if it could not be created.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <DATA : Any> getSession(dataKey: DataKey): DataSession<DATA>? = lock.withLock {
        val value = sessions[dataKey]
        if (value == null) {
            return createSession(dataKey)
        }
        // Generic type arguments are erased, so this only checks for DataSession. Callers must
        // request the same DATA type they used before for this key.
        val session = value as? DataSession<DATA>
        if (session == null) {
            return createSession(dataKey)
        }
        return session
    }

    private companion object {
        /**
         * The tag used for logging.
         */
        private const val TAG = "DataAbility.DataSessionManagerImpl"
    }
}
