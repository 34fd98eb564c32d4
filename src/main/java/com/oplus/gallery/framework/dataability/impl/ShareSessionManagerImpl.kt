package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.ShareSession
import com.oplus.gallery.framework.abilities.data.ShareSessionManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * A rudimentary implementation of the [ShareSessionManager] interface.
 *
 * This class manages [ShareSession] instances using a [ConcurrentHashMap] and ensures
 * thread safety through a [ReentrantReadWriteLock]. It provides methods to create, close,
 * and find share sessions.
 */
class ShareSessionManagerImpl : ShareSessionManager {
    private val sessions = ConcurrentHashMap<String, ShareSession>()

    /**
     * Creation and closing take the write lock and findSession takes the read lock. Lookups can
     * run in parallel but wait while sessions are created or closed.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * Creates a new share session.
     *
     * This method generates a UUID for the session ID, creates a new [ShareSessionImpl],
     * and adds it to the internal session map.
     *
     * @return The newly created [ShareSession].
     */
    override fun createSession(): ShareSession = lock.writeLock().withLock {
        // The id is a random UUID, and the put below replaces any entry that already has the same
        // id.
        val id = UUID.randomUUID().toString()
        val session = ShareSessionImpl(id)
        GLog.i(TAG) {
            "[createSession] create share session succeeded, id:$id, shareSession:$session"
        }
        // The insert happens under the write lock, so findSession cannot see the session until
        // creation has finished.
        sessions[id] = session
        return session
    }

    /**
     * Finds an existing share session by its ID.
     *
     * This method retrieves a session from the internal map based on its ID.
     * If the session is not found, it logs an informational message.
     *
     * @param id The ID of the session to find.
     * @return The [ShareSession] if found, otherwise null.
     */
    override fun findSession(id: String): ShareSession? = lock.readLock().withLock {
        val value = sessions[id]
        if (value != null) {
            return value
        }
        GLog.i(TAG) {
            "[findSession] find session failed,  cause:get share session is null, id:$id"
        }
        return null
    }

    /**
     * Closes a share session.
     *
     * The session is removed from the internal map. If it is an instance of [ShareSessionImpl],
     * it is closed; otherwise a message is logged indicating that the session
     * could not be cast to [ShareSessionImpl].
     *
     * @param session The [ShareSession] to close.
     */
    override fun closeSession(session: ShareSession): Unit = lock.writeLock().withLock {
        GLog.i(TAG) {
            "[closeSession] close session, session:$session"
        }
        // The entry is removed before the type check. findSession stops returning the session even
        // when it is not a ShareSessionImpl and so stays open.
        sessions.remove(session.id)
        val shareSessionImpl = session as? ShareSessionImpl
        if (shareSessionImpl == null) {
            GLog.i(TAG) {
                "[closeSession] close share session failed, cause:share session is null, session:$session"
            }
            return
        }
        shareSessionImpl.close()
    }

    /**
     * Closes the entire [ShareSessionManagerImpl].
     *
     * Iterates through all active share sessions and closes them.
     * Clears the internal map of sessions after closing them.
     */
    fun close() = lock.writeLock().withLock {
        // Sessions of other ShareSession types are skipped rather than closed, but clear() below
        // still removes them from the map.
        sessions.forEach { (id, sharedSession) ->
            val shareSessionImpl = sharedSession as? ShareSessionImpl
            if (shareSessionImpl == null) {
                GLog.i(TAG) {
                    "[close]close failed, cause:shareSession as shareSessionImpl failed, id:$id, shareSession:$sharedSession"
                }
                return@forEach
            }
            shareSessionImpl.close()
        }
        sessions.clear()
    }

    private companion object {
        private const val TAG = "DataAbility.ShareSessionManagerImpl"
    }
}
