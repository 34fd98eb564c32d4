/*
 * A singleton batch processor that passes each flushed map to every registered
 * OnLocalMediaDiffChangeListener, one after another on the batch thread.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues
import java.util.concurrent.CopyOnWriteArraySet

object LocalMediaDiffChangeManager : BatchOperationProcessor() {
    /**
     * A CopyOnWriteArraySet ignores duplicate registrations and lets listeners register or
     * unregister while doBatch is iterating; the iteration works on a snapshot taken when it
     * began.
     */
    private val listeners = CopyOnWriteArraySet<OnLocalMediaDiffChangeListener>()

    fun registerListener(listener: OnLocalMediaDiffChangeListener) {
        listeners.add(listener)
    }

    fun unRegisterListener(listener: OnLocalMediaDiffChangeListener) {
        listeners.remove(listener)
    }

    override val tag: String
        get() = LocalMediaDiffChangeManager::class.java.name

    override fun doBatch(batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>) {
        listeners.forEach {
            it.onLocalMediaChanged(batchMap)
        }
    }
}
