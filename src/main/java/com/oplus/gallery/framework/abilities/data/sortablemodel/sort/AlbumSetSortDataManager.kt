/*
 * Keeps two album order lists, one for all albums and one for other albums, cached in memory and
 * stored as JSON files, plus helpers that sort MediaSet lists against them by sortId. The load
 * methods read a file only while its cache is empty and hand back a copy. The save methods replace
 * the cache at once and write the file later on a background coroutine. Loads and saves are
 * synchronized on this object, so the caches are only touched under that lock. The move helpers
 * place an album next to the first TitleAlbum, which splits a list into frequent and more albums.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel.sort

import com.oplus.aiunit.vision.SortComparator
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.sortablemodel.sort.Mergeable
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import java.util.Collections
import java.util.LinkedHashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AlbumSetSortDataManager {
    private const val TAG = "AlbumSetSortDataManager"

    /**
     * In-memory copy of the all-albums order file. If the file yields nothing, the cache stays
     * empty and every load reads the file again.
     */
    private val allAlbumSetOrder = ArrayList<AlbumOrderInfo>()
    private val otherAlbumSetOrder = ArrayList<AlbumOrderInfo>()

    /**
     * Keeps duplicates and order. toIdSet below drops repeats but keeps first-seen order.
     */
    fun List<AlbumOrderInfo>.toIdList(): List<Int> {
        return mapTo(ArrayList()) { it.id }
    }

    fun List<AlbumOrderInfo>.toIdSet(): Set<Int> {
        return mapTo(LinkedHashSet()) { it.id }
    }

    /**
     * revertible is true only when alreadySelected is given and returns true for that album. With
     * a null callback every entry is false.
     */
    fun List<MediaSet>.toSortInfoList(alreadySelected: ((MediaSet) -> Boolean)? = null): List<AlbumOrderInfo> {
        return mapTo(ArrayList()) { album ->
            AlbumOrderInfo(
                id = album.sortId,
                name = album.name,
                revertible = alreadySelected?.invoke(album) ?: false
            )
        }
    }

    /**
     * Returns the first match by linear scan, or -1. For example, ids [5, 9, 5] give indexOfId(5)
     * = 0.
     */
    fun List<AlbumOrderInfo>.indexOfId(sortId: Int): Int {
        forEachIndexed { index, orderInfo ->
            if (orderInfo.id == sortId) {
                return index
            }
        }
        return -1
    }

    fun albumIndexInOrderList(targetAlbum: MediaSet, orderList: List<AlbumOrderInfo>): Int {
        val sortId = targetAlbum.sortId
        orderList.forEachIndexed { index, orderInfo ->
            if (orderInfo.id == sortId) {
                return index
            }
        }
        return -1
    }

    /**
     * Entries such as "<0|maskedName|12|false>" are joined with no separator, and names pass
     * through PathMask.mask before logging.
     */
    fun List<AlbumOrderInfo>.contentToString(): String {
        val contents = StringBuilder()
        forEachIndexed { index, orderInfo ->
            ("<$index|${PathMask.mask(orderInfo.name)}|" +
                    "${orderInfo.id}|${orderInfo.revertible}>").apply { contents.append(this) }
        }
        return contents.toString()
    }

    /**
     * 返回没有加入到排序列表中的相册列表
     */
    fun filterNotOrderedAlbum(albumSets: List<MediaSet>, orderList: List<AlbumOrderInfo>): List<MediaSet> {
        val result = ArrayList<MediaSet>()
        if (albumSets.isEmpty()) {
            return result
        }
        // A set gives constant-time lookups, and the result keeps the order of albumSets.
        val alreadySort = orderList.toIdSet()
        return albumSets.filterTo(result) {
            it.sortId !in alreadySort
        }
    }

    /**
     * 按排序列表的顺序返回已加入排序列表的相册
     */
    fun filterOrderedAlbum(albumSets: List<MediaSet>, orderList: List<AlbumOrderInfo>,
                           addPlaceHolderItem: Boolean = false): List<MediaSet> {
        val result = ArrayList<MediaSet>()
        if (albumSets.isEmpty() || orderList.isEmpty()) {
            return result
        }
        // If two albums share a sortId, the later one replaces the earlier one in the map.
        val albumMap = LinkedHashMap<Int, MediaSet>()
        albumSets.forEach { albumSet ->
            albumMap[albumSet.sortId] = albumSet
        }
        // Output follows orderList. For example, albums with sortIds 1, 2 and 3 and order [3, 7
        // (revertible), 1] give [album3, placeholder7, album1] when placeholders are on. Album 2
        // is left out because it is not in the order.
        orderList.forEach { orderInfo ->
            val album = albumMap[orderInfo.id]
            if (album == null) {
                if (addPlaceHolderItem && orderInfo.revertible) {
                    result.add(AlbumSetPlaceHolderAlbum(orderInfo))
                }
            } else {
                // Stops an id repeated in orderList from adding the same album twice.
                if (!result.contains(album)) {
                    result.add(album)
                }
            }
        }
        return result
    }

    // 返回顺序固定的系统相册
    fun filterOrderedSystemAlbum(albumSets: List<MediaSet>): MutableList<MediaSet> {
        val result = ArrayList<MediaSet>()
        if (albumSets.isEmpty()) {
            return result
        }
        val systemBucketsIds = AlbumAllowListConfig.getInstance().fixOrderAlbumBucketIds
        // The result follows the allow-list bucket order. Each bucket id takes the first album not
        // yet added whose Mergeable bucketIds contain it. Albums whose inputEntry is not Mergeable
        // are never included.
        systemBucketsIds.forEach { bucketId ->
            for (albumSet in albumSets) {
                val inputEntry = albumSet.inputEntry
                if (inputEntry is Mergeable) {
                    val bucketIds = inputEntry.bucketIds
                    if (bucketIds != null && bucketId in bucketIds && !result.contains(albumSet)) {
                        result.add(albumSet)
                        break
                    }
                }
            }

        }
        return result
    }

    /**
     * Stands in for an ordered album that is no longer present. Its sortId comes from orderInfo,
     * so it keeps that slot in the order, and a null name becomes "".
     */
    class AlbumSetPlaceHolderAlbum(val orderInfo: AlbumOrderInfo) : MediaSet(0L) {
        override fun getTag(): String = "AlbumSetPlaceHolderAlbum"

        override fun getSortId() = orderInfo.id

        init {
            setName(orderInfo.name ?: "")
        }

        override fun reload() = 0L

        override fun isMediaAlbum() = false

    }

    /**
     * Reinserts the album right after the first TitleAlbum. For example, moving C in [A, Title, B,
     * C] removes C to give [A, Title, B], then inserts it at index 2 to give [A, Title, C, B].
     */
    fun moveAlbumToFirstOfMoreAlbum(album: MediaSet, albumList: MutableList<MediaSet>): Boolean {
        if (albumList.contains(album).not()) {
            return false
        }
        albumList.remove(album)
        albumList.forEachIndexed { index, mediaSet ->
            if (mediaSet is TitleAlbum) {
                albumList.add(index + 1, album)
                return true
            }
        }
        return false
    }

    /**
     * Reinserts the album just before the first TitleAlbum. For example, moving A in [A, B, Title,
     * C] gives [B, Title, C] after removal, then inserts A at index 1 to give [B, A, Title, C].
     */
    fun moveAlbumToLastOfFrequentAlbum(album: MediaSet, albumList: MutableList<MediaSet>): Boolean {
        if (albumList.contains(album).not()) {
            return false
        }
        // Taken before removal so the fallback below can restore the album's place.
        val oldIndex = albumList.indexOf(album)
        albumList.remove(album)
        albumList.forEachIndexed { index, mediaSet ->
            if (mediaSet is TitleAlbum) {
                albumList.add(index, album)
                return true
            }
        }
        // With no TitleAlbum the album is put back at its old position.
        albumList.add(oldIndex, album)
        return false
    }

    @Synchronized
    fun loadAllAlbumSetOrder(): List<AlbumOrderInfo> {
        // A non-empty cache is returned without reading the file. toList hands callers a separate
        // list, so they cannot change the cache.
        return allAlbumSetOrder.ifEmpty {
            JsonFileAccessor.loadItems(
                Constants.AlbumSetSort.allAlbumSortFilePath,
                Array<AlbumOrderInfo>::class.java
            ).let {
                allAlbumSetOrder.addAll(it)
                allAlbumSetOrder
            }
        }.toList()
    }

    @Synchronized
    fun loadOtherAlbumSetOrder(): List<AlbumOrderInfo> {
        return otherAlbumSetOrder.ifEmpty {
            JsonFileAccessor.loadItems(
                Constants.AlbumSetSort.otherAlbumSortFilePath,
                Array<AlbumOrderInfo>::class.java
            ).let {
                otherAlbumSetOrder.addAll(it)
                otherAlbumSetOrder
            }
        }.toList()
    }

    @Synchronized
    fun saveAllAlbumSetOrder(orderList: List<AlbumOrderInfo>) {
        GLog.d(TAG, "saveAllAlbumSetOrder. ${orderList.contentToString()}")
        // The cache is updated before the write is launched, so a load straight after a save sees
        // the new order even if the file is not yet written.
        allAlbumSetOrder.clear()
        allAlbumSetOrder.addAll(orderList)
        // Runs on the SINGLE_UN_BUSY dispatcher in GlobalScope, and the method returns without
        // waiting for the write.
        GlobalScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            JsonFileAccessor.saveItems(Constants.AlbumSetSort.allAlbumSortFilePath, orderList)
        }
    }

    @Synchronized
    fun saveOtherAlbumSetOrder(orderList: List<AlbumOrderInfo>) {
        GLog.d(TAG, "saveOtherAlbumSetOrder. ${orderList.contentToString()}")
        otherAlbumSetOrder.clear()
        otherAlbumSetOrder.addAll(orderList)
        GlobalScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            JsonFileAccessor.saveItems(Constants.AlbumSetSort.otherAlbumSortFilePath, orderList)
        }
    }

    fun sortAlbumsByCover(albums: MutableList<MediaSet>) {
        if (albums.isEmpty()) {
            return
        }
        // Maps each album to its first cover item. Albums with no cover items are left out of the
        // map that SortComparator receives.
        val mediaItemMap = HashMap<MediaSet, MediaItem>(albums.size)
        albums.forEach { album ->
            val coverItems = album.coverItems
            if (!coverItems.isNullOrEmpty()) {
                mediaItemMap[album] = coverItems[0]
            }
        }
        // Sorts the caller's list in place.
        Collections.sort(albums, SortComparator(mediaItemMap, 1))
    }
}
