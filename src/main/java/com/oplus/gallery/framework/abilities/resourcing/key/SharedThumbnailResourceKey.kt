/*
 * Wraps a SharedThumbnailImage as a ResourceKey.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.base.item.SharedThumbnailImage
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class SharedThumbnailResourceKey(item: SharedThumbnailImage) : ResourceKey() {

    val mediaItem: SharedThumbnailImage = item

    /**
     * The key is described by fileId alone; a fileId of 42 gives
     * SharedThumbnailResourceKey(fileId=42).
     */
    override fun toString(): String {
        return "SharedThumbnailResourceKey(fileId=${mediaItem.fileId})"
    }
}
