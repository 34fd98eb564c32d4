package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.ShareSession
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An implementation of the [ShareSession] interface that provides functionality
 * for uploading, retrieving, and managing payloads within a share session.
 *
 * @property id The unique identifier for this share session.
 */
class ShareSessionImpl(
    override val id: String
) : ShareSession {

    /**
     * The data uploaded to this session.
     */
    private var payloadData: Any? = null

    /**
     * Atomic so that isClosed sees the latest state from any thread.
     */
    private val closed = AtomicBoolean()

    /**
     * Gets the payload associated with this share session.
     * Returns null if the session is closed.
     */
    override val payload: Any?
        get() {
            // Close does not clear payloadData. It stays referenced but is never returned again.
            if (isClosed) {
                GLog.i(TAG) {
                    "[getPayload]get pay load failed, cause:share session closed, id:$id, payload:$payloadData"
                }
                return null
            }
            return payloadData
        }

    /**
     * Returns `true` if this session has been closed.
     */
    override val isClosed: Boolean
        get() = closed.get()

    /**
     * Closes this session and marks it as closed.
     * Once closed, the session cannot be reopened.
     */
    override fun close() {
        GLog.i(TAG) {
            "[close] close share session, id:$id"
        }
        // A repeated close only logs. The flag never goes back to false, so a session cannot be
        // reopened.
        if (isClosed) {
            GLog.i(TAG) {
                "[close]share session is close! should not close is again, id:$id, payload:$payloadData"
            }
            return
        }
        closed.set(true)
    }

    /**
     * Uploads data to be shared during this session.
     * If the session is closed, the upload will be ignored and logged.
     *
     * @param data The data to be uploaded as the payload.
     */
    override fun uploadPayload(data: Any?) {
        GLog.i(TAG) {
            "[uploadPayload] upload pay load, data:$data, id:$id"
        }
        if (isClosed) {
            GLog.i(TAG) {
                "[uploadPayload] upload pay load failed, cause:share session closed, id:$id, data:$data"
            }
            return
        }
        // Null is accepted, and each upload before close replaces the earlier data.
        payloadData = data
    }

    private companion object {
        private const val TAG = "DataAbility.ShareSessionImpl"
    }
}
