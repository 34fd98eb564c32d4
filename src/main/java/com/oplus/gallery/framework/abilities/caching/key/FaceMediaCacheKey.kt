/*
 * Derives a cache key for a face thumbnail from its face resource key. The path and modification
 * time come from the referenced media item, and the person id comes from the face item's path
 * suffix.
 */
package com.oplus.gallery.framework.abilities.caching.key

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.resourcing.key.FaceMediaResourceKey
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class FaceMediaCacheKey(faceItemResourceKey: FaceMediaResourceKey) : CacheKey() {
    /**
     * The [Path] of the referenced media item, not of the face thumbnail.
     */
    val refItemPath: Path
    val personId: Long
    val dateModifiedInSec: Long

    init {
        val refItem = faceItemResourceKey.item.refItem
        requireNotNull(refItem) { "RefItem should not be null for cacheKey created by FaceMediaCacheKey." }
        refItemPath = refItem.path
        // A suffix such as 42 gives personId 42, while a non-numeric suffix throws
        // NumberFormatException.
        personId = faceItemResourceKey.item.path.suffix.toLong()
        dateModifiedInSec = refItem.dateModifiedInSec
    }
}
