/*
 * Acts as a predicate that moves insert-type and delete-type operation buckets into two
 * caller-owned lists and returns true for them, so removeIf takes them out of the source list; any
 * other bucket stays and yields false.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType

/**
 * 将bucket 装入不同模式的集合中
 */
internal class SplitBucketFilter(
    private val outInsertBuckets: MutableList<BucketEntry>,
    private val outDeleteBuckets: MutableList<BucketEntry>
) : Function1<BucketEntry, Boolean> {
    override fun invoke(bucket: BucketEntry): Boolean {
        // A plain BucketEntry gives a null type and falls through to else.
        return when ((bucket as? OperationBucketEntry)?.useType) {
            UseType.INSERT -> {
                outInsertBuckets.add(bucket)
                true
            }

            UseType.DELETE -> {
                outDeleteBuckets.add(bucket)
                true
            }

            else -> false
        }
    }
}
