/*
 * Holds the search hits for one keyword, sorted into one mutable list per result category, and
 * each hit is stored as a SearchResultEntry built from media id entries. Assemblers call the
 * append methods with a bit-flag resultType. Each method tests its own bits and adds an entry only
 * to the matching list, so a call whose bits don't match adds nothing. The lists are public fields
 * that callers read directly. isEmpty summarises ten of the eleven lists.
 */
package com.oplus.gallery.framework.abilities.search.result

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.entry.SearchResultEntry
import com.oplus.gallery.framework.abilities.search.utils.SearchUtils

/**
 * keyword is nullable, and the assemblers return this object unchanged when it is null.
 */
class SingleQueryResult(var keyword: String?) {

    @JvmField
    var ocrResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var dateResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var labelResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var albumResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var personResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var locationResult: MutableList<SearchResultEntry> = mutableListOf()
    /**
     * Filled only by appendGuideQueryResult and not consulted by isEmpty, so a result holding only
     * label-guide entries still counts as empty.
     */
    @JvmField
    var labelGuideResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var memoriesAlbumResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var specialKeywordResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var fileNameKeywordResult: MutableList<SearchResultEntry> = mutableListOf()
    @JvmField
    var multiModalSearchResult: MutableList<SearchResultEntry> = mutableListOf()

    /**
     * Builds the common entry shape for media hits. Count is the list size, and localCount comes
     * from SearchUtils over the same list. The list is copied with toMutableList, so later changes
     * to the caller's list do not reach the entry. For example, three MediaIdEntry items give
     * count 3 and id strings built from those three items.
     */
    fun buildEntry(
        mediaIdEntryList: List<MediaIdEntry>,
        searchText: String?,
        resultType: Int
    ): SearchResultEntry = SearchResultEntry
        .Builder()
        .setName(searchText)
        .setIdStr(SearchUtils.mediaIdListToStr(mediaIdEntryList))
        .setGalleryIdStr(SearchUtils.galleryIdListToStr(mediaIdEntryList))
        .setMediaIdEntryList(mediaIdEntryList.toMutableList())
        .setCount(mediaIdEntryList.size)
        .setLocalCount(SearchUtils.getLocalCountFromEntryList(mediaIdEntryList))
        .setType(resultType)
        .build()

    /**
     * Only bit 4 is checked. resultType 4 or 0x14 adds an entry, while 0x10 adds nothing. The
     * entry matches buildEntry's shape plus albumType, and an empty list is not rejected here,
     * which would give an entry with count 0.
     */
    fun appendAlbumQueryResult(mediaIdEntryList: List<MediaIdEntry>, searchText: String?, albumType: Int, resultType: Int) {
        // 如果查询结果中包含相册类型，在相册结果区进行展示
        if (resultType and 4 != 0) {
            this.albumResult.add(
                SearchResultEntry
                    .Builder()
                    .setName(searchText)
                    .setIdStr(SearchUtils.mediaIdListToStr(mediaIdEntryList))
                    .setGalleryIdStr(SearchUtils.galleryIdListToStr(mediaIdEntryList))
                    .setMediaIdEntryList(mediaIdEntryList.toMutableList())
                    .setCount(mediaIdEntryList.size)
                    .setLocalCount(SearchUtils.getLocalCountFromEntryList(mediaIdEntryList))
                    .setAlbumType(albumType)
                    .setType(resultType)
                    .build()
            )
        }
    }

    /**
     * A null or empty label set is logged and ignored before the type bit is checked.
     */
    fun appendGuideQueryResult(labelNames: Set<String?>?, searchText: String?, resultType: Int) {
        if (labelNames.isNullOrEmpty()) {
            GLog.d(TAG, "[appendGuideQueryResult] labelNames is empty!")
            return
        }
        // Bit 0x80 selects label guides. Both id strings are the label names joined with commas,
        // and count and localCount are the number of labels, so {"a","b"} gives idStr "a,b" and
        // count 2.
        if (resultType and 0x80 != 0) {
            val labelGuideEntry: SearchResultEntry = SearchResultEntry
                .Builder()
                .setName(searchText)
                .setCount(labelNames.size)
                .setLocalCount(labelNames.size)
                .setIdStr(labelNames.joinToString(","))
                .setGalleryIdStr(labelNames.joinToString(","))
                .setType(resultType)
                .build()
            labelGuideResult.add(labelGuideEntry)
        }
    }

    /**
     * Bit 0x400 selects memories. The id strings are stored as given, and image is used for both
     * count and localCount.
     */
    fun appendMemoriesAlbumQueryResult(
        memoriesIdStr: String?,
        memoriesGalleryIdStr: String?,
        memoriesBaseCoverId: Int,
        searchText: String?,
        image: Int,
        resultType: Int
    ) {
        // memoriesBaseCoverId is written to group id, cover id and cover memories id alike.
        if (resultType and 0x400 != 0) {
            this.memoriesAlbumResult.add(
                SearchResultEntry
                    .Builder()
                    .setName(searchText)
                    .setIdStr(memoriesIdStr)
                    .setGalleryIdStr(memoriesGalleryIdStr)
                    .setCount(image)
                    .setLocalCount(image)
                    .setType(resultType)
                    .setGroupId(memoriesBaseCoverId)
                    .setCoverId(memoriesBaseCoverId)
                    .setCoverMemoriesId(memoriesBaseCoverId)
                    .build()
            )
        }
    }

    /**
     * Bit 2 selects persons. labelId becomes the group id, and coverMediaId is passed to
     * setCoverMediaType. No count or localCount is set here.
     */
    fun appendPersonQueryResult(
        mediaIdEntryList: List<MediaIdEntry>,
        labelId: Int,
        name: String,
        coverMediaId: Int,
        resultType: Int
    ) {
        if (resultType and 2 != 0) {
            this.personResult.add(
                SearchResultEntry
                    .Builder()
                    .setMediaIdEntryList(mediaIdEntryList.toMutableList())
                    .setIdStr(SearchUtils.mediaIdListToStr(mediaIdEntryList))
                    .setGalleryIdStr(SearchUtils.galleryIdListToStr(mediaIdEntryList))
                    .setName(name)
                    .setGroupId(labelId)
                    .setType(resultType)
                    .setCoverMediaType(coverMediaId)
                    .build()
            )
        }
    }

    /**
     * Null or empty lists are dropped before any bit is checked. Each bit is tested on its own, so
     * one call can add a separate entry to several lists. For example, 0x11 adds one entry to
     * ocrResult and one to dateResult. Bits 2, 4, 0x80 and 0x400 are not handled here and go
     * through the dedicated methods instead.
     */
    internal fun appendQueryResult(mediaIdEntryList: List<MediaIdEntry>?, searchText: String?, resultType: Int) {
        if (mediaIdEntryList.isNullOrEmpty()) {
            GLog.d(TAG, "[appendQueryResult], mediaIdEntryList is empty!")
            return
        }
        if (resultType and 1 != 0) {
            this.ocrResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x10 != 0) {
            this.dateResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x20 != 0) {
            this.locationResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        // Bits 8 and 0x40 both feed labelResult, so a type carrying both bits adds two entries
        // there for the same hits.
        if (resultType and 8 != 0) {
            this.labelResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x40 != 0) {
            this.labelResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x200 != 0) {
            this.specialKeywordResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x4000 != 0) {
            this.fileNameKeywordResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
        if (resultType and 0x8000 != 0) {
            this.multiModalSearchResult.add(buildEntry(mediaIdEntryList, searchText, resultType))
        }
    }

    /**
     * True only when all ten listed lists are empty.
     */
    fun isEmpty() = dateResult.isEmpty() && personResult.isEmpty() && locationResult.isEmpty() &&
        labelResult.isEmpty() && specialKeywordResult.isEmpty() &&
        albumResult.isEmpty() && ocrResult.isEmpty() && memoriesAlbumResult.isEmpty() &&
        fileNameKeywordResult.isEmpty() && multiModalSearchResult.isEmpty()

    companion object {
        private const val TAG = "Search.SingleQueryResult"
    }
}
