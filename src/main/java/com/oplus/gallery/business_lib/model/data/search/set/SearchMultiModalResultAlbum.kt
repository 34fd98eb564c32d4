/*
 * Shows a fixed set of media ids, carried by the input entry as a comma-separated string, as an
 * album that keeps the order of that string. Setting an entry forces a reload: the data version is
 * bumped, the counts are reset, the cache is cleared and observers are notified. Reading items
 * queries the database, then getItemsByGalleryIds puts the rows in id-list order, drops recycled
 * items and applies paging.
 */
package com.oplus.gallery.business_lib.model.data.search.set

import android.content.Context

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog

class SearchMultiModalResultAlbum constructor(application: Context, path: Path) :
    LocalAlbum(path, application) {

    /**
     * The version is bumped before the final notify call, so anything that reads it on
     * notification gets the new number.
     */
    @Synchronized
    fun forceReload() {
        mDataVersion = MediaObject.nextVersionNumber()
        GLog.d(
            TAG,
            "forceReload mCachedCount = $mCachedCount, " +
                "mCachedCount = $mCachedCount, mImageCount = $mImageCount"
        )
        updateCount(-1, -1, -1)
        onClearCache()
        notifyContentChanged()
    }

    /**
     * Fetches the items in id-list order and returns the position whose path matches. If the entry
     * is not a search entry, nothing matches or any step throws, the base lookup with the hint
     * decides.
     */
    override fun getIndexOfItemHighPerformance(path: Path, hint: Int): Int {
        GLog.d(TAG, "getIndexOfItemHighPerformance, path = $path, hint = $hint")
        runCatching {
            val galleryIds = parseGalleryIds()
            if (galleryIds != null) {
                // Asking for as many items as there are ids covers the whole list, because missing
                // or recycled ids only shorten it.
                for ((index, item) in getSubMediaItem(0, galleryIds.size).withIndex()) {
                    if (item.path == path) {
                        GLog.d(TAG, "getIndexOfItemHighPerformance, return index = $index by galleryIdList")
                        return index
                    }
                }
            }
        }.exceptionOrNull()?.let {
            GLog.e(TAG, "getIndexOfItem, error = $it")
        }
        return super.getIndexOfItemHighPerformance(path, hint)
    }

    override fun getName(): String {
        // Uses the entry's title, then the base name, then an empty string if both are null.
        return (inputEntry as? SearchMultiModalResultAlbumEntry)?.mTitle ?: super.getName() ?: ""
    }

    /**
     * Any exception is logged and yields an empty list. A non-search entry also gives an empty
     * list, because getItemsByGalleryIds returns null for it.
     */
    override fun getSubMediaItem(start: Int, count: Int): MutableList<MediaItem> {
        GLog.e(TAG, "getSubMediaItem, start = $start, count = $count")
        runCatching {
            val queryReq = QueryReq.Builder<List<MediaItem>>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(projection)
                .setWhere(where)
                .setOrderBy(order)
                .setConvert(MediaItemListConvert())
                .build()
            return getItemsByGalleryIds(queryReq.exec(), start, count)?.also {
                GLog.d(TAG, "getSubMediaItem, return id order list = ${it.map { item -> item.id }}")
            } ?: mutableListOf()
        }.exceptionOrNull()?.let {
            GLog.e(TAG, "getSubMediaItem, start = $start, count = $count, error = $it")
        }
        return mutableListOf()
    }

    override fun getSupportedOperations(): Long {
        // This virtual album drops two of the operations its base album supports
        return super.getSupportedOperations() and 0x40000000000000L.inv() and 0x80000000000000L.inv()
    }

    /**
     * Returns null unless the entry is a search result entry. A piece that is not an integer
     * throws NumberFormatException, which both callers catch.
     */
    fun parseGalleryIds(): List<Int>? {
        return when (val inputEntry = inputEntry) {
            is SearchMultiModalResultAlbumEntry -> inputEntry.galleryIdList.split(",").map { it.toInt() }
            else -> null
        }
    }

    /**
     * Example: ids 5,3,9 with rows 3, 5 and 9, where 9 is recycled, give the order [5,3]. With
     * start 1 and count 1 this returns the item with id 3. An id repeated in the list appears once
     * for each repeat.
     */
    fun getItemsByGalleryIds(
        mediaItemList: List<MediaItem>?,
        start: Int,
        count: Int
    ): MutableList<MediaItem>? {
        return parseGalleryIds()?.let { galleryIdList ->
            val itemList = mutableListOf<MediaItem>()
            // Ids in gallery id order, one entry per matching non-recycled item
            val sortedIdList = mutableListOf<Int>()
            galleryIdList.forEach { sortId ->
                mediaItemList?.forEach { item ->
                    if (sortId == item.id && !item.isRecycledItem) {
                        sortedIdList.add(sortId)
                    }
                }
            }
            // Start and count index the reordered id list, not the query rows.
            sortedIdList.stream().skip(start.toLong()).limit(count.toLong())
                .forEach { id ->
                    mediaItemList?.forEach { item ->
                        if (id == item.id) {
                            itemList.add(item)
                        }
                    }
                }
            itemList
        }
    }

    /**
     * Each new entry reloads, so cached items never outlive the id list they came from.
     */
    override fun setInputEntry(inputEntry: IMediaInputEntry) {
        super.setInputEntry(inputEntry)
        forceReload()
    }

    override fun isVirtualAlbum(): Boolean {
        return true
    }

    /**
     * The id string goes verbatim into the SQL IN clause and is also split and parsed as integers.
     */
    class SearchMultiModalResultAlbumEntry(
        val mTitle: String? = null,
        val galleryIdList: String
    ) : LocalAlbum.LocalAlbumEntry(0, null, null) {

        override fun copy(inputEntry: IMediaInputEntry?): IMediaInputEntry {
            return super.copy(inputEntry ?: SearchMultiModalResultAlbumEntry(mTitle, galleryIdList))
        }

        override fun getWhere(): String {
            return "_id IN ($galleryIdList)"
        }
    }

    companion object {
        private const val TAG = "SearchMultiModalResultAlbum"
    }
}
