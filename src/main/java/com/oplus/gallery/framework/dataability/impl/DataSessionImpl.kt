/*
 * Presents a DataGateWay as a DataSession, adding its own closed check in front of every read. It
 * turns the gateway's model-level change callbacks into callbacks that carry the session's
 * DataKey. The session subscribes to the gateway at construction, and close() both unsubscribes
 * and closes that gateway. After close, reads return invalid results and listener registration or
 * removal is ignored.
 */
package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Detail
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.data.LoadOptions
import com.oplus.gallery.framework.abilities.data.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.dataability.DataGateWay
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 具体的数据会话实现，实际逻辑由Gateway层处理
 */
class DataSessionImpl<DATA>(
    private val dataGateWay: DataGateWay<DATA>
) : DataSession<DATA> {
    companion object {
        private const val TAG = "DataAbility.DataSessionImpl"
    }

    private val closed = AtomicBoolean(false)

    /**
     * Read once at construction, so the session keeps the operator the gateway reported at that
     * moment.
     */
    override val operator: IOperator? = dataGateWay.operator

    /**
     * Used as a concurrent set: the keys are the listeners and the value 0 carries no meaning.
     * Registering the same listener twice therefore keeps one entry, and that listener is notified
     * once.
     */
    internal val listeners = java.util.concurrent.ConcurrentHashMap<OnContentChangedListener, Int>()
    /**
     * Adapter from the model-level listener type the gateway accepts to the session-level type,
     * which receives a DataKey instead of the changed model.
     */
    private val contentListener =
        com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener { changedModel ->
            if (isClosed.not()) {
                GLog.i(TAG) { "[contentListener] content changed, id:${id}, real model:${changedModel}" }
                // Session listeners get the session's key; the changed model is only logged.
                listeners.forEach { it.key.onContentChanged(id) }
            }
        }

    override val id: DataKey
        get() = dataGateWay.id

    override val isClosed: Boolean
        get() = closed.get()

    /**
     * The flag is set first so the relay stops forwarding before teardown. The session then
     * detaches from the gateway, closes it and drops its own listeners; a second call only logs.
     */
    fun close() {
        GLog.i(TAG) { "[close] data session close, dataKey:$id" }
        if (isClosed) {
            GLog.i(TAG) { "[close]share session is close! should not close is again, id:$id" }
            return
        }
        closed.set(true)
        dataGateWay.unregisterContentChangedListener(contentListener)
        dataGateWay.close()
        listeners.clear()
    }

    /**
     * Placed after contentListener so that the listener registered here is already initialized.
     */
    init {
        dataGateWay.registerContentChangedListener(contentListener)
    }

    /**
     * Only the session flag is checked here; a gateway that is closed on its own still answers
     * with its own invalid snapshot.
     */
    override fun getData(path: Path, dataSize: Int, options: LoadOptions): Snapshot<DATA> {
        if (isSessionClosed()) {
            GLog.i(TAG) { "[getData] get data failed cause:data session is closed, dataKey:$id" }
            return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
        }
        return dataGateWay.getData(path, dataSize, options)
    }

    override fun getData(start: Int, limit: Int, options: LoadOptions): Snapshot<DATA> {
        if (isSessionClosed()) {
            GLog.i(TAG) { "[getData] get data failed cause:data session is closed, dataKey:$id" }
            return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
        }
        return dataGateWay.getData(start, limit, options)
    }

    override fun findIndex(path: Path, hint: Int, options: LoadOptions): Int {
        if (isSessionClosed()) {
            GLog.i(TAG) { "[findIndex] find index failed, cause:data session is closed, dataKey:$id" }
            return -1
        }
        return dataGateWay.findIndex(path, hint, options)
    }

    override val detail: Detail
        get() {
            if (isSessionClosed()) {
                GLog.i(TAG) { "[getDetail] get detail failed , cause:data session is closed, dataKey:$id" }
                return Detail.INVALID_DETAIL
            }
            return dataGateWay.detail
        }

    /**
     * Ignored once the session is closed, since close has already cleared the map.
     */
    override fun registerContentChangedListener(onContentChangedListener: OnContentChangedListener) {
        if (isSessionClosed()) {
            GLog.i(TAG) {
                "[registerContentChangedListener]register listener failed, cause:data session is closed, dataKey:$id"
            }
            return
        }
        GLog.i(TAG) {
            "[registerContentChangedListener] register listener, dataKey:$id, listener:$onContentChangedListener"
        }
        listeners[onContentChangedListener] = 0
    }

    override fun unregisterContentChangedListener(onContentChangedListener: OnContentChangedListener) {
        if (isSessionClosed()) {
            GLog.i(TAG) {
                "[unregisterContentChangedListener] unregister listener failed cause:data session is closed, dataKey:$id"
            }
            return
        }
        GLog.i(TAG) {
            "[unregisterContentChangedListener] unregister listener, dataKey:$id, listener:$onContentChangedListener"
        }
        listeners.remove(onContentChangedListener)
    }

    private fun isSessionClosed(): Boolean = isClosed
}
