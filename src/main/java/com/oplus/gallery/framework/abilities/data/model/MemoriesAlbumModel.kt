/*
 * Wraps a memories album at a numeric child path, so that its backing MemoriesAlbum always has an
 * input entry. When none exists, the entry is filled from the constructor arguments. The note name
 * of the backing album serves as the description.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum

class MemoriesAlbumModel(
    path: Path,
    name: String? = null,
    memoryType: Int = 0,
    subTitle: String? = null,
    count: Int = 0,
    positiveOrder: Boolean
) : AlbumModel(
    "/Memories/MemoriesAlbum",
    path,
    positiveOrder
) {
    /**
     * Only the entry id and order are known here, so the name, type, subtitle and count fall back
     * to their defaults.
     */
    constructor(entryId: Int, positiveOrder: Boolean) : this(
        path = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(entryId),
        positiveOrder = positiveOrder
    )

    init {
        // Throws ClassCastException if the path resolves to anything other than a MemoriesAlbum.
        val memoriesAlbum = mediaSet as MemoriesAlbum
        // An entry that is already set keeps its values, and the constructor arguments are
        // ignored.
        if (memoriesAlbum.inputEntry == null) {
            memoriesAlbum.inputEntry = MemoriesAlbum.MemoriesAlbumEntry(
                name,
                path.suffix.toInt(),
                memoryType,
                subTitle,
                count,
                memoriesAlbum.getDefaultOrder(positiveOrder),
                positiveOrder
            )
        }
    }

    override val description: String
        get() = (mediaSet as MediaAlbum?)?.noteName ?: ""

    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "MemoriesAlbumModel"
    }
}
