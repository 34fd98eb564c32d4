/*
 * An album set model whose only change is to prepare covers in one batch call on a
 * MemoriesAlbumSet.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbumSet

class MemoriesAlbumSetModel(
    path: Path,
    defaultSubModelType: String,
    fromLocationTab: Boolean = true
) : AlbumSetModel(
    path,
    defaultSubModelType,
    fromLocationTab
) {

    override fun prepareCoverItems(start: Int, count: Int) {
        (mediaSet as? MemoriesAlbumSet)?.prepareCoverItemsBatch(start, count)
    }
}
