/*
 * Turns a local album entry into an insert operation keyed by its bucket id and appends it to the
 * caller's list, always reporting success to the caller.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType

class AddOperationBucketAction(private val updateBuckets: MutableList<BucketEntry>) : (BucketEntry) -> Boolean {
  override fun invoke(localAlbum: BucketEntry): Boolean {
    updateBuckets.add(OperationBucketEntry(localAlbum.bucketId, UseType.INSERT, localAlbum))
    return true
  }
}
