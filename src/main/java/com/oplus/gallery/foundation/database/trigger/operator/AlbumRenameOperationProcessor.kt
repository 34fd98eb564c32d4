/*
 * Implements ITableOperationProcessor with an add that accepts an operation type and a pair of
 * content values and returns without acting on them, and it holds a lazily created
 * AlbumCacheTaskDispatcher.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheOperationTask
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheTaskDispatcher

class AlbumRenameOperationProcessor : ITableOperationProcessor {
    private val taskDispatcher = lazy {
        AlbumCacheTaskDispatcher<AlbumCacheOperationTask>()
    }

    override fun add(operationType: OperationType, contentPair: Pair<ContentValues, ContentValues>) {
    }
}
