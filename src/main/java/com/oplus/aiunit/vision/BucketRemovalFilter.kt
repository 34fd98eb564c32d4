/*
 * Removes from localBuckets every entry whose bucketId equals the given cache bucket's, copies
 * each removed entry into updateBuckets, and returns true if any matched.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.BucketEntry

class BucketRemovalFilter(
    private val localBuckets: MutableList<BucketEntry>,
    private val updateBuckets: MutableList<BucketEntry>,
) : Function1<BucketEntry, Boolean> {
    override fun invoke(cacheBucket: BucketEntry): Boolean {
        return localBuckets.removeIf { bucket ->
            val isMatch = cacheBucket.bucketId == bucket.bucketId
            if (isMatch) updateBuckets.add(bucket)
            isMatch
        }
    }
}
