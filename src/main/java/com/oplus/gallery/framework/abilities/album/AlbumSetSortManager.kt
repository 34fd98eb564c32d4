/*
 * Puts album entries into display order using id lists read from JSON order files. Two order
 * lists, one for all albums and one for other albums, are cached in this object and filled under a
 * lock on first use. filterOrderedAlbum picks the entries that the order names, and can rebuild
 * missing revertible albums through buildAlbumEntry. filterNotOrderedAlbum returns the entries
 * that no order id matches. sortOtherAlbums combines these steps and rewrites the caller's list in
 * place. Other helpers pick fixed-order allow-list albums, move an album before the "more" title
 * item, and delete files recursively.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.foundation.database.album.sortAlbumsByCover
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.helper.Constants.Album.VirtualAlbum
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * Manager for album set sort
 *
 */
object AlbumSetSortManager {
    // 缓存全部相册的排序信息
    private val allAlbumSetOrder = mutableListOf<AlbumOrderInfo>()

    // 缓存其他相册的排序信息
    private val otherAlbumSetOrder = mutableListOf<AlbumOrderInfo>()

    /**
     * Fills the cache only while it is empty, so a missing or empty file leaves it empty and the
     * file is read again on the next call. The copy returned protects the cached list, but its
     * AlbumOrderInfo elements are the cached objects themselves.
     */
    @JvmStatic
    @Synchronized
    fun loadAllAlbumSetOrder(): List<AlbumOrderInfo> {
        if (allAlbumSetOrder.isEmpty()) {
            val types = readAlbumOrderFile(Constants.AlbumSetSort.allAlbumSortFilePath, Array<AlbumOrderInfo>::class.java)
            allAlbumSetOrder.addAll(types)
        }
        return allAlbumSetOrder.toList()
    }

    /**
     * Works like loadAllAlbumSetOrder, but uses the other-albums file and its own cache.
     */
    @JvmStatic
    @Synchronized
    fun loadOtherAlbumSetOrder(): List<AlbumOrderInfo> {
        if (otherAlbumSetOrder.isEmpty()) {
            val types = readAlbumOrderFile(Constants.AlbumSetSort.otherAlbumSortFilePath, Array<AlbumOrderInfo>::class.java)
            otherAlbumSetOrder.addAll(types)
        }
        return otherAlbumSetOrder.toList()
    }

    /**
     * 返回 不在 order中的AlbumEntry集合
     *
     * @param albumEntries 集合
     * @param orderedList 有序
     * @return List
     */
    @JvmStatic
    fun filterNotOrderedAlbum(albumEntries: List<AlbumEntry>, orderedList: List<AlbumOrderInfo>): MutableList<AlbumEntry> {
        val result = mutableListOf<AlbumEntry>()
        if (albumEntries.isEmpty()) {
            GLog.d(TAG) { "filterNotOrderedAlbum: bucketEntries is empty" }
            return result
        }
        // Checks every entry against every order item. An entry counts as ordered if the order
        // holds its sortId or, when compat sorting is on, any of its compatSortIdList ids. The
        // card case also matches on its album id, because && binds tighter than || in the
        // condition.
        for (albumSet in albumEntries) {
            var isOrdered = false
            for (orderInfo in orderedList) {
                // 卡片夹、排序id或兼容排序id匹配即视为已排序
                val isMatchSortIds =
                    (albumSet.albumId == VirtualAlbum.CARD_CASE_ALBUM_ID)
                        && orderInfo.id == VirtualAlbum.CARD_CASE_ALBUM_ID ||
                        (orderInfo.id == albumSet.sortId) ||
                        (albumSet.isNeedCompatSort && albumSet.compatSortIdList.contains(orderInfo.id))
                if (isMatchSortIds) {
                    isOrdered = true
                    break
                }
            }
            if (!isOrdered) {
                result.add(albumSet)
            }
        }
        return result
    }

    /**
     * Find a certain number of elements from the album list through the order sequence
     *
     * @param albumSets album data set
     * @param orderList album id set , ordered
     * @return the albums in the order of orderList
     */
    @JvmStatic
    fun filterOrderedAlbum(
        albumSets: List<AlbumEntry>,
        orderList: List<AlbumOrderInfo>,
        restoreRevertible: Boolean = false,
        entryFlag: Int = 8,
    ): MutableList<AlbumEntry> {
        val result = mutableListOf<AlbumEntry>()
        // On empty input, no flags are set on any entry.
        if (albumSets.isEmpty() || orderList.isEmpty()) {
            return result
        }
        // 将相册集按排序id（包括兼容排序id）先放入集合备用
        val albumSetMap = mutableMapOf<Int, AlbumEntry>()
        // Indexes each entry under its sortId, its compat ids and, for the card case, the album
        // id, so one entry can sit under several keys. A later entry with the same key replaces an
        // earlier one. entryFlag is ORed into every input entry, including entries that the order
        // never picks.
        albumSets.forEach { albumSet ->
            albumSetMap[albumSet.sortId] = albumSet
            if (albumSet.isNeedCompatSort) {
                albumSet.compatSortIdList.forEach { id ->
                    albumSetMap[id] = albumSet
                }
            }
            // 兼容cardcase
            if (albumSet.albumId == VirtualAlbum.CARD_CASE_ALBUM_ID) {
                albumSetMap[VirtualAlbum.CARD_CASE_ALBUM_ID] = albumSet
            }
            albumSet.flags = albumSet.flags or entryFlag
        }
        // The result follows orderList. For example, if the order ids are [9, 5] and only 9 and 5
        // are in the map, the result is [entry 9, entry 5].
        for (orderInfo in orderList) {
            // 根据id查找数据
            var albumSet: AlbumEntry? = null
            albumSet = albumSetMap[orderInfo.id]
            // This changes the shared AlbumOrderInfo in place. A card-case sort id becomes the
            // card-case album id and is marked revertible, so the change stays in the cached order
            // list.
            if (albumSet == null) {
                // cardcase特殊处理
                if (orderInfo.id == VirtualAlbum.CARD_CASE_SORT_ID) {
                    orderInfo.id = VirtualAlbum.CARD_CASE_ALBUM_ID
                    orderInfo.revertible = true
                }
                if (restoreRevertible && orderInfo.revertible) {
                    // A null from buildAlbumEntry, such as a card case with no bucket ids, skips
                    // the item.
                    buildAlbumEntry(orderInfo)?.let {
                        it.flags = it.flags or entryFlag
                        result.add(it)
                    }
                }
                continue
            }
            // Needed because several order ids can lead to the same entry. contain compares
            // albumId and albumPath.
            if (!result.contain(albumSet)) {
                result.add(albumSet)
            }
        }
        return result
    }

    /**
     * Pick out the albums whose bucket ids are in the fixed order allow list
     *
     * @param albums album data set
     * @param isRemove whether to remove the picked albums from albums
     * @return the picked albums
     */
    @JvmStatic
    fun filterOutOrderedSystemAlbum(
        albums: MutableList<AlbumEntry>,
        isRemove: Boolean = false,
    ): MutableList<AlbumEntry> {
        val result = mutableListOf<AlbumEntry>()
        if (albums.isEmpty()) {
            return result
        }
        // 需要特殊要求顺序的文件夹
        val idList = AlbumAllowListConfig.getInstance().fixOrderAlbumBucketIds
        // For each allow-list id, in allow-list order, the first album not yet picked whose bucket
        // ids include that id is taken. The return@idList then leaves the inline inner loop right
        // after any removal, so the iteration over albums does not continue on the changed list.
        idList.forEach idList@{ id ->
            albums.forEach albums@{ albumEntry ->
                val bucketIdList = albumEntry.bucketIdList
                if (bucketIdList.isEmpty()) {
                    return@albums
                }
                if (bucketIdList.contains(id) && !result.contain(albumEntry)) {
                    result.add(albumEntry)
                    if (isRemove) {
                        albums.remove(albumEntry)
                    }
                    return@idList
                }
            }
        }
        return result
    }

    /**
     * Sort the albums and normalize them into the order in which they are displayed.
     * 其他相册排序规则
     * 1、读取其他相册的order
     * 2、根据order取出相册,order中没有的相册暂放
     * 3、对order中不存在的相册按封面排序
     * 4、将排序结果放在order结果之前合并，输出结果
     */
    @JvmStatic
    fun sortOtherAlbums(albums: MutableList<AlbumEntry>) {
        // Example: albums [A, B, C] and order [id of C, revertible id X] give ordered [C, built X]
        // and leftovers [A, B]. The leftovers are sorted by cover and put in front, so the final
        // list is [A, B, C, X] with A and B in cover order.
        val order = AlbumSetSortManager.loadOtherAlbumSetOrder()
        GLog.d(TAG) {
            "sortOtherAlbums: order=${order.contentToString()} albums.isEmpty=${albums.isEmpty()}"
        }
        // 按order排序
        val orderedAlbums = AlbumSetSortManager.filterOrderedAlbum(albums, order, true, 16)
        // 剩下的相册
        val orderList = mutableListOf<AlbumEntry>()
        // filterOrderedAlbum returned nothing for an empty list, so every revertible order item is
        // built here instead, and the built albums go through the cover sort.
        if (albums.isEmpty()) {
            order.forEach {
                if (it.revertible) {
                    buildAlbumEntry(it)?.let { album ->
                        album.flags = album.flags or 16
                        orderList.add(album)
                    }
                }
            }
        } else {
            // Kotlin's list minus operator compares with AlbumEntry equality, not with contain.
            orderList.addAll(albums - orderedAlbums)
        }
        // 对剩下的分类按照封面进行排序
        sortAlbumsByCover(orderList)
        orderedAlbums.addAll(0, orderList)
        // The caller's list object is refilled rather than replaced, so existing references to it
        // see the new order.
        albums.clear()
        albums.addAll(orderedAlbums)
    }

    // 读取相册排序文件
    fun <T : JsonFileAccessor.Item> readAlbumOrderFile(filePath: String, arrayTpye: Class<Array<T>>): List<T> {
        // Any failure, such as a missing file or bad JSON, is logged and gives an empty list.
        // Items are added only after a parse succeeds, and a null parse result also gives an empty
        // list.
        val result = mutableListOf<T>()
        runCatching {
            val readText = java.io.File(filePath).readText()
            val items = JsonUtil.fromJson(readText, arrayTpye)
            items?.let { result.addAll(it) }
        }.onFailure {
            GLog.e(TAG, "loadData exception, filePath=$filePath", it)
        }
        return result
    }

    //删除文件夹下所有文件
    @JvmStatic
    fun deleteAllFilesInFolder(file: File?) {
        // Files are deleted recursively, but directories are left in place. The early returns
        // leave the whole function, since runCatching is inline. Each recursive call has its own
        // runCatching, so a failure on one child is only logged and the other children are still
        // processed.
        runCatching {
            if (file == null) return
            if (!file.exists()) return
            if (file.isFile) {
                val result = file.delete()
                if (!result) {
                    GLog.e(TAG, "failed to delete file")
                }
                return
            }

            if (file.isDirectory) {
                val files = file.listFiles() ?: return
                if (files.isEmpty()) return
                for (child in files) {
                    deleteAllFilesInFolder(child)
                }
            }
        }.onFailure {
            GLog.w(TAG, "deleteFile exception:$it")
        }
    }

    /**
     * Returns true only when the target sits directly before the shared album in the order. For
     * example, with order ids [3, 7, 9], target 7 and shared 9 give indexes 1 and 2, so 2 - 1 = 1
     * and the result is true. The shared index must be above 0, because nothing can come before
     * index 0.
     */
    @JvmStatic
    fun isAlbumInLastOfFrequentAlbum(targetAlbumId: Int, sharedAlbumId: Int, orderList: List<AlbumOrderInfo>): Boolean {
        val sharedAlbumIndex = findOrderIndex(sharedAlbumId, orderList)
        val targetAlbumIndex = findOrderIndex(targetAlbumId, orderList)
        if (sharedAlbumIndex > 0 && targetAlbumIndex >= 0) {
            return sharedAlbumIndex - targetAlbumIndex == 1
        }
        GLog.d(TAG) { "isAlbumInLastOfFrequentAlbum:sharedAlbum is not in last targetIndex=${targetAlbumIndex}" }
        return false
    }

    /**
     * To move the shared album to the last one in frequent album
     *
     * @return true if has been moved else false
     */
    @JvmStatic
    fun moveAlbumToLastOfFrequentAlbum(album: AlbumEntry, albumList: MutableList<AlbumEntry>): Boolean {
        if (!albumList.contain(album)) {
            GLog.d(TAG) { "moveAlbumToLastOfFrequentAlbum: no need to move" }
            return false
        }
        // If no "more" title item follows, the album is put back at its old position and false is returned.
        val oldIndex = albumList.indexOf(album)
        albumList.remove(album)
        // The list is scanned after the removal, so inserting at the title item's index puts the
        // album directly in front of it.
        for ((index, albumSet) in albumList.withIndex()) {
            // 插入到“更多”标题项之前
            if (albumSet.albumId == VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID) {
                albumList.add(index, album)
                return true
            }
        }
        if (oldIndex >= 0) {
            albumList.add(oldIndex, album)
        }
        return false
    }

    /**
     * Collects the order ids into a set, so repeated ids appear only once.
     */
    @JvmStatic
    fun List<AlbumOrderInfo>.toIdSet() = mutableSetOf<Int>().also { set ->
        this.forEach {
            set.add(it.id)
        }
    }

    /**
     * Returns the index of the first item with this id, or -1 if none has it.
     */
    fun findOrderIndex(albumId: Int, list: List<AlbumOrderInfo>): Int {
        list.forEachIndexed { index, item ->
            if (item.id == albumId) {
                return index
            }
        }
        return -1
    }

    /**
     * Treats two entries as the same album when both albumId and albumPath match, whatever
     * AlbumEntry equality says. The filtering and move methods use this for duplicate and presence
     * checks.
     */
    @JvmStatic
    fun List<AlbumEntry>.contain(album: AlbumEntry): Boolean {
        forEach {
            if (it.albumId == album.albumId && it.albumPath == album.albumPath) {
                return true
            }
        }
        return false
    }

    /**
     * Builds one "<index|name|id|revertible>" block per item. The name is masked with PathMask
     * before it goes into the log text.
     */
    @JvmStatic
    fun List<AlbumOrderInfo>.contentToString(): String {
        val builder = StringBuilder()
        forEachIndexed { index, orderInfo ->
            builder.append("<${index}|${PathMask.mask(orderInfo.name)}|${orderInfo.id}|${orderInfo.revertible}>")
        }
        return builder.toString()
    }

    fun buildAlbumEntry(info: AlbumOrderInfo): AlbumEntry? {
        val id = info.id
        val name = info.name
        // Known virtual ids give entries with fixed paths and flag values. Camera and card-case
        // entries also get bucket ids from BucketIdsCacheHelper.
        val result = when {
            // 全部照片
            VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID == id
                -> AlbumEntry(id, name, "/.AllPicture", 6)

            // 相机
            VirtualAlbum.CAMERA_BUCKET_ID == id -> {
                val entry = AlbumEntry(id, name, Dir.CAMERA.bucketPath, 5)
                BucketIdsCacheHelper.getCameraBucketIds().forEach { entry.addBucketId(it) }
                entry
            }
            // CARD_CASE
            VirtualAlbum.CARD_CASE_ALBUM_ID == id -> {
                val bucketPath = Constants.Album.CardCase.CARD_CASE_DIR.bucketPath
                // When the card-case bucket cache is empty, the ids are worked out from the
                // card-case directory path. If that also gives none, the result is null and
                // callers skip the album.
                val bucketIds = BucketIdsCacheHelper.getCardCaseBucketIds()
                    .takeIf { it.isNotEmpty() }
                    ?: FilePathUtils.getBucketIds(bucketPath)
                if (bucketIds.isEmpty()) {
                    GLog.d(TAG) { "buildAlbumEntry: card case bucket ids is empty" }
                    null
                } else {
                    val entry = AlbumEntry(
                        VirtualAlbum.CARD_CASE_ALBUM_ID, name, bucketPath, 5
                    )
                    bucketIds.forEach {
                        entry.addBucketId(it)
                    }
                    entry
                }
            }
            // 增强效果
            VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID == id
                -> AlbumEntry(id, name, "/.EnhanceText", 6)
            // 喜欢
            VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID == id
                -> AlbumEntry(id, name, "/.Favorites", 6)
            // 视频
            VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID == id
                -> AlbumEntry(id, name, "/.AllVideos", 6)

            //共享相册
            VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID == id
                -> AlbumEntry(
                    id,
                    name,
                    "/.CloudShareAlbumSet",
                    4
                )

            else -> null
        }
        if (result != null) {
            return result
        } else {
            // 需要合并的相册，匹配到多个时以最后一个为准
            var mergedEntry: AlbumEntry? = null
            // Every merge rule is checked, so if more than one path's bucket id equals the order
            // id, the last one wins.
            AlbumAllowListConfig.getInstance().needMergeAlbums.forEach { (path, allId) ->
                val bucketId = FilePathUtils.getBucketIdWithParentPath(path)
                if (info.id == bucketId) {
                    val entry = AlbumEntry(id, name, path, 5)
                    allId.forEach { entry.addBucketId(it) }
                    mergedEntry = entry
                }
            }
            mergedEntry?.let { return it }
            // 返回无路径的相册
            val flag = if (info.flag == 0) {
                4
            } else {
                info.flag or 4
            }
            return AlbumEntry(id, name, "", flag)
        }
    }

    private const val TAG = "AlbumSetSortManager"
}
