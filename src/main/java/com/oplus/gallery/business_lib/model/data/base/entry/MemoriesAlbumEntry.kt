package com.oplus.gallery.business_lib.model.data.base.entry

/**
 * A memories album as the search sees it: id lists are the comma-separated id strings of the
 * memories table.
 */
class MemoriesAlbumEntry {

    @JvmField
    var memoriesId: Int = 0

    @JvmField
    var memoriesName: String? = null

    @JvmField
    var count: Int = 0

    @JvmField
    var idList: String? = null

    @JvmField
    var galleryIdList: String? = null

    override fun toString(): String = "MemoriesAlbumEntry(memoriesId=$memoriesId, memoriesName=$memoriesName, count=$count)"
}
