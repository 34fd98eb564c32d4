/*
 * Wraps each given bucket as an insert operation keyed by its bucket id and appends it to a
 * caller-owned list.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType

/**
 * 将bucket 包装为插入操作并收集
 */
internal class InsertOperationCollector(private val newOperationBuckets: MutableList<OperationBucketEntry>) :
    Function1<BucketEntry, Boolean> {
    override fun invoke(it: BucketEntry): Boolean {
        newOperationBuckets.add(OperationBucketEntry(it.bucketId, UseType.INSERT, it))
        // Returns true for every bucket, so a predicate-based caller treats each one as collected.
        return true
    }
}
