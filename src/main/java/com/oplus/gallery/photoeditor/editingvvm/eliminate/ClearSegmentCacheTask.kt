/*
 * Empties both the memory and disk tiers of the segment cache.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal fun EliminateVM.AiEliminateVMImpl.clearSegmentCacheTask() {
    segmentCache.memoryCache.clear()
    segmentCache.diskCache.clear()
}
