package com.oplus.gallery.business_lib.model.data.base.entry

/**
 * The media taken on one day; [date] is the "yyyyMMdd" key of that day, [dateTaken] the taken
 * time of the first media found for it.
 */
class DateTimeEntry {

    @JvmField
    var date: String? = null

    @JvmField
    var dateTaken: Long = 0

    /** The festival level, for an entry that GeneralFestivals.mergeEntry made for a festival. */
    @JvmField
    var level: Int = 0

    @JvmField
    var mediaIdList: MutableList<MediaIdEntry> = mutableListOf()

    override fun toString(): String = "DateTimeEntry(date=$date, dateTaken=$dateTaken, size=${mediaIdList.size})"
}
