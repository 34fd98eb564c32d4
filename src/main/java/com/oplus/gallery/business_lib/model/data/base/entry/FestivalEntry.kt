package com.oplus.gallery.business_lib.model.data.base.entry

/**
 * A festival found among the media dates: its name, how many media fall on it and the media shown
 * as its cover.
 */
class FestivalEntry {

    @JvmField
    var festivalName: String? = null

    @JvmField
    var count: Int = 0

    @JvmField
    var coverMediaEntry: CoverMediaEntry? = null

    override fun toString(): String =
        "FestivalEntry(festivalName=$festivalName, count=$count, cover=${coverMediaEntry?.galleryId})"
}
