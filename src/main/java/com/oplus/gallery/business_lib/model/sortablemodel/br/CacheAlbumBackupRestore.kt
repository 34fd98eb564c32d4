/*
 * Restores album-set ordering from another phone's backup onto this device. It writes either to
 * the album table, through batched insert and update requests, or through AlbumSetSortDataManager,
 * depending on AlbumSetSyncManager.isSyncAlbumSetToTable(). Each restore entry point reads the
 * current device order and merges it with the backup: backup entries keep their relative order,
 * albums found only on this device follow them, and shared albums take their flag, and a sort type
 * above 0, from this device. The all-album list is merged around the "more" title entry so each
 * album stays on its side of it, while the other-album list is merged as one block. Merging
 * mutates the AlbumOrderInfo objects passed in (ids, flags, sort types, revertible).
 */
package com.oplus.gallery.business_lib.model.sortablemodel.br

import com.oplus.aiunit.vision.AlbumOrderValuesConverter
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.newUpdateBuilder
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumSetSortDataManager

/**
 * 每个字段含义：
 * _id                      数据库 id
 * album_id                 资源 id
 * display_name/name        资源名称
 * album_path               资源路径
 * item_sort_type           资源排序规则
 * date_modified            资源修改日期
 * flag                     用户标记
 * ordered_position         排序，代表全量相册的顺序
 * ordered_sub_position     排序，代表其他相册的顺序，在全量相册中占一个位置
 * total_count              资源总数
 * trashed_count            资源移入回收站数
 */
class CacheAlbumBackupRestore(
    private val logTag: String,
) {

    /**
     * Projection used by both getAllCacheAlbumData and getOtherCacheAlbumData, so rows from either
     * query carry the same columns.
     */
    private val queryColumns = arrayOf(
        "_id",
        "album_id",
        "album_path",
        "display_name",
        "bucket_ids",
        "item_sort_type",
        "total_count",
        "trashed_count",
        "flags",
        "ordered_position",
        "ordered_sub_position",
        "date_taken",
        "date_modified",
        "cover_info",
    )

    // 拼接相册排序信息，用于日志输出
    internal fun contentToString(list: List<AlbumOrderInfo>): String {
        // Each entry renders as <position|flag|itemSortType|name|id|revertible> followed by a
        // space, with the name passed through PathMask.mask before it reaches the log.
        val builder = StringBuilder()
        list.forEachIndexed { index, info ->
            builder.append("<$index|${info.flag}|${info.itemSortType}|${PathMask.mask(info.name)}|${info.id}|${info.revertible}> ")
        }
        return builder.toString()
    }

    /**
     * Returns the position of the first entry whose id is the "more" title virtual bucket. It
     * returns -1 for an empty list or when no such entry exists, which callers read as "no title
     * to split on".
     */
    private fun findMoreTitleIndex(list: List<AlbumOrderInfo>): Int {
        if (list.isEmpty()) {
            GLog.d(logTag, "findMoreTitleIndex, list is empty.")
            return -1
        }
        list.forEachIndexed { index, item ->
            if (item.id == Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID) {
                return index
            }
        }
        GLog.d(logTag, "findMoreTitleIndex, list not found moreTitleItem.")
        return -1
    }

    /**
     * Merges two all-album orders; the second argument's order wins. Its albums before and after
     * its title keep their positions, and albums found only in the first argument are added after
     * them on their own side of the title. The result is old-before, new-only-before, the title,
     * old-after, new-only-after. Example: old [A, B, MORE, C] and new [B, D, MORE, E, A] give [A,
     * B, D, MORE, C, E].
     */
    private fun getUpdateAllAlbumOrders(
        newAllAlbumOrders: List<AlbumOrderInfo>,
        oldAllAlbumOrders: List<AlbumOrderInfo>,
    ): List<AlbumOrderInfo> {
        GLog.d(logTag) {
            "getUpdateAllAlbumOrders, newAllAlbumOrders=${contentToString(newAllAlbumOrders)}"
        }
        val newPhoneMoreTitleIndex = findMoreTitleIndex(newAllAlbumOrders)
        val oldPhoneMoreTitleIndex = findMoreTitleIndex(oldAllAlbumOrders)
        val oldAlbumsBeforeMore = ArrayList<AlbumOrderInfo>()
        val oldAlbumsAfterMore = ArrayList<AlbumOrderInfo>()
        val onlyNewAlbumBeforeMore = ArrayList<AlbumOrderInfo>()
        val onlyNewAlbumAfterMore = ArrayList<AlbumOrderInfo>()
        // Set from the old list first, then replaced by the new list's title when that title sits
        // past index 0.
        var moreItem: AlbumOrderInfo? = null
        // Any index of 0 or above splits the list. An index of -1 puts the whole list before
        // the title.
        if (oldPhoneMoreTitleIndex >= 0) { // 旧 手机 有更多标题, 把旧手机排序数据里的相册分为，more标题前 和 more标题后
            oldAlbumsBeforeMore.addAll(oldAllAlbumOrders.subList(0, oldPhoneMoreTitleIndex))
            if (oldPhoneMoreTitleIndex + 1 < oldAllAlbumOrders.size) {
                oldAlbumsAfterMore.addAll(oldAllAlbumOrders.subList(oldPhoneMoreTitleIndex + 1, oldAllAlbumOrders.size))
            }
            moreItem = oldAllAlbumOrders[oldPhoneMoreTitleIndex]
        } else { // 旧 手机 无更多标题
            oldAlbumsBeforeMore.addAll(oldAllAlbumOrders)
        }
        // The new list splits only when its title is past position 0. A title at index 0 leaves
        // the whole new list, title included, in the before part, where the matching step drops it
        // if the old list holds the same id.
        if (newPhoneMoreTitleIndex > 0) { // 新手机有更多标题,新手机排序数据分为 更多标题前后
            onlyNewAlbumBeforeMore.addAll(newAllAlbumOrders.subList(0, newPhoneMoreTitleIndex))
            if (newPhoneMoreTitleIndex + 1 < newAllAlbumOrders.size) {
                onlyNewAlbumAfterMore.addAll(newAllAlbumOrders.subList(newPhoneMoreTitleIndex + 1, newAllAlbumOrders.size))
            }
            moreItem = newAllAlbumOrders[newPhoneMoreTitleIndex]
        } else { // 新手机无更多标题
            onlyNewAlbumBeforeMore.addAll(newAllAlbumOrders)
        }
        // oldAlbumsBeforeMore 恢复 flag 和 sort type
        // oldAlbumsAfterMore  恢复 flag 和 sort type
        val oldAllAlbumOrdersMap = mutableMapOf<Int, AlbumOrderInfo>()
        for (old in oldAllAlbumOrders) {
            oldAllAlbumOrdersMap[old.id] = old
        }
        // Drops every new album already present in the old list, leaving only albums the old list
        // lacks; the matched old entries pick up the new entry's flag along the way.
        updateMatchingAlbums(onlyNewAlbumBeforeMore, oldAllAlbumOrdersMap)
        updateMatchingAlbums(onlyNewAlbumAfterMore, oldAllAlbumOrdersMap)

        val updateAllAlbumOrders = ArrayList<AlbumOrderInfo>()
        updateAllAlbumOrders.addAll(oldAlbumsBeforeMore)
        updateAllAlbumOrders.addAll(onlyNewAlbumBeforeMore)
        GLog.d(logTag) {
            "getUpdateAllAlbumOrders, oldAlbumsBeforeMore=${contentToString(oldAlbumsBeforeMore)}"
        }
        GLog.d(logTag) {
            "getUpdateAllAlbumOrders, oldAlbumsAfterMore=${contentToString(oldAlbumsAfterMore)}"
        }
        GLog.d(logTag) {
            "getUpdateAllAlbumOrders, onlyNewAlbumBeforeMore=${contentToString(onlyNewAlbumBeforeMore)}"
        }
        GLog.d(logTag) {
            "getUpdateAllAlbumOrders, onlyNewAlbumAfterMore=${contentToString(onlyNewAlbumAfterMore)}"
        }
        // The title goes between the before parts and the after parts. With no title on either
        // side, both after lists are empty and the result is old followed by new-only.
        if (moreItem != null) {
            updateAllAlbumOrders.add(moreItem)
        }
        updateAllAlbumOrders.addAll(oldAlbumsAfterMore)
        updateAllAlbumOrders.addAll(onlyNewAlbumAfterMore)
        return updateAllAlbumOrders
    }

    /**
     * Same merge without a title split: every old entry in its order, then the new entries whose
     * ids the old list lacks. Example: old [A, B] and new [C, A] give [A, B, C], with A taking the
     * new entry's flag.
     */
    private fun getUpdateOtherAlbumOrders(
        newOtherAlbumOrders: List<AlbumOrderInfo>,
        oldOtherAlbumOrders: List<AlbumOrderInfo>,
    ): List<AlbumOrderInfo> {
        GLog.d(logTag) {
            "getUpdateOtherAlbumOrders, newOtherAlbumOrders=${contentToString(newOtherAlbumOrders)}"
        }
        val oldOtherAlbumOrdersMap = mutableMapOf<Int, AlbumOrderInfo>()
        for (old in oldOtherAlbumOrders) {
            // 提前准备好map，关联 phone 和 plan 数据
            oldOtherAlbumOrdersMap[old.id] = old
        }
        val onlyNewOtherAlbum = ArrayList<AlbumOrderInfo>()
        onlyNewOtherAlbum.addAll(newOtherAlbumOrders)
        updateMatchingAlbums(onlyNewOtherAlbum, oldOtherAlbumOrdersMap)
        GLog.d(logTag) {
            "getUpdateOtherAlbumOrders, onlyNewOtherAlbumAfterMore=${contentToString(onlyNewOtherAlbum)}"
        }
        val updateOtherAlbumOrders = ArrayList<AlbumOrderInfo>()
        updateOtherAlbumOrders.addAll(oldOtherAlbumOrders)
        updateOtherAlbumOrders.addAll(onlyNewOtherAlbum)
        return updateOtherAlbumOrders
    }

    /**
     * Removes each new album whose id is in the map and copies its flag, plus its sort type when
     * above 0, into the matching old object. Because the map holds the old list's own objects, the
     * caller's old list sees these changes. Unmatched new albums stay in the list.
     */
    private fun updateMatchingAlbums(
        newAlbums: MutableList<AlbumOrderInfo>,
        oldAlbumMap: Map<Int, AlbumOrderInfo>,
    ) {
        newAlbums.removeIf { newAlbum ->
            val oldAlbum = oldAlbumMap[newAlbum.id]
            if (oldAlbum != null) {
                oldAlbum.flag = newAlbum.flag
                if (newAlbum.itemSortType > 0) {
                    // 资源排序为0表示没有排序记录，此时保留原有排序模式
                    oldAlbum.itemSortType = newAlbum.itemSortType
                }
                return@removeIf true
            }
            return@removeIf false
        }
    }

    /**
     * Writes a merged order to the table, handing each item's position in the list to
     * AlbumOrderValuesConverter as its index. An id in newIds, or one the table already holds,
     * becomes an update filtered by album_id; any other id becomes an insert. All requests run as
     * one batch with inserts before updates; a failure is logged, not rethrown, and the logged
     * count is the number of batch results.
     */
    private fun updateToTable(
        newIds: Set<Int>,
        updateAllAlbumOrders: List<AlbumOrderInfo>,
        allAlbumOrder: Boolean,
    ) {
        if (updateAllAlbumOrders.isEmpty()) {
            GLog.d(logTag, "updateToTable, updateAllAlbumOrders has no all album set order")
            return
        } else {
            GLog.d(logTag) { "updateToTable, newIds=$newIds" }
            GLog.d(logTag) {
                "updateToTable, updateToTable=${contentToString(updateAllAlbumOrders)}"
            }
        }

        val insertList = ArrayList<InsertReq>()
        val updateList = ArrayList<UpdateReq>()
        // Advanced for every item, inserted or updated, so the index written matches the item's
        // place in the merged list.
        var idx = 0
        updateAllAlbumOrders.forEach { item ->
            val albumId = item.id
            // Ids in newIds skip the count query in existAlbumId; every other id costs one query
            // here.
            if (newIds.contains(albumId) || existAlbumId(albumId)) {
                val updateBuilder = newUpdateBuilder(4, 1)
                val update = updateBuilder
                    .setWhere("album_id = " + albumId).setConvert(AlbumOrderValuesConverter(idx, item, this, allAlbumOrder)).build()
                updateList.add(update)
            } else {
                val insert = CommonUtils.buildInsertReq(4, 1)
                    .setConvert(AlbumOrderValuesConverter(item, idx, this, allAlbumOrder)).build()
                insertList.add(insert)
            }
            idx++
        }

        var updateCount = 0
        try {
            val reqs = BatchReq.Builder().setDaoType(4).addDataReqs(insertList).addDataReqs(updateList).build()
            val batchResults = reqs.exec()
            if (batchResults != null) {
                updateCount = batchResults.size
            }
        } catch (e: Throwable) {
            GLog.w(logTag, e) { "updateToTable, err " }
        }
        GLog.d(logTag) {
            "updateToTable size: $updateCount, input size: ${updateAllAlbumOrders.size}"
        }
    }

    /**
     * Counts rows with this album_id; a failed query is logged and treated as absent, so the
     * caller builds an insert for that id.
     */
    private fun existAlbumId(id: Int): Boolean {
        var count = 0
        runCatching {
            count = QueryReq.Builder<Int>().setDaoType(4).setTableType(1).setWhere("album_id = $id")
                .setProjection(arrayOf("count(*)")).setConvert(CountAllConvert()).build().exec()
        }.onFailure {
            GLog.w(logTag, it) { "existAlbumId, err " }
            count = 0
        }
        return count > 0
    }

    /**
     * Reads rows whose flags include bit value 8, ordered by ordered_position, then
     * ordered_sub_position. By default the other-album-set virtual entry is left out; passing true
     * keeps it, as restoreAllAlbumSetOrders does. Any failure, including a null result reaching
     * !!, is logged and yields an empty list.
     */
    fun getAllCacheAlbumData(withMoreVirtualBucket: Boolean = false): List<AlbumOrderInfo> {
        try {
            val selection = StringBuilder()
            selection.append("flags")
            selection.append(" & ")
            selection.append(8)
            selection.append(" = ")
            selection.append(8)
            if (!withMoreVirtualBucket) {
                // 过滤其他相册
                selection.append(" AND  album_id != " + Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID)
            }
            val albumOrderList = QueryReq.Builder<List<AlbumOrderInfo>>().setDaoType(4).setTableType(1).setWhere(selection.toString())
                .setOrderBy("ordered_position, ordered_sub_position")
                .setProjection(queryColumns).setConvert(OperationDispatcher.albumOrderInfoReaderAlt).build().exec()!!
            return albumOrderList
        } catch (e: Throwable) {
            GLog.w(logTag, "[getAllCacheAlbumData] e= ", e)
        }
        return ArrayList()
    }

    /**
     * Reads rows whose flags include bit value 16, excluding the "more" title and other-album-set
     * entries. Rows are grouped by album_id so each id comes back once, and sorted like the
     * all-album query. Any failure, including a null result, is logged and yields an empty list.
     */
    fun getOtherCacheAlbumData(): List<AlbumOrderInfo> {
        try {
            var selection = (
                "flags & 16 = 16 AND " +
                    "album_id != " + Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID + " AND " +
                    "album_id != " + Constants.Album.VirtualAlbum.OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID
                )
            val groupBy = "album_id"
            val sortOrder = "ordered_position, ordered_sub_position"
            val otherAlbumOrderList = QueryReq.Builder<List<AlbumOrderInfo>>().setDaoType(4).setTableType(1).setWhere(selection)
                .setGroupBy(groupBy).setOrderBy(sortOrder).setProjection(queryColumns).setConvert(OperationDispatcher.albumOrderInfoReader).build().exec()!!
            return otherAlbumOrderList
        } catch (e: Throwable) {
            GLog.w(logTag, "[getOtherCacheAlbumData] e= ", e)
        }
        return emptyList()
    }

    /**
     * Restores the backup's all-album order; an empty backup does nothing. In table mode, backup
     * entries carrying the card case sort id are renamed to the card case album id. The backup is
     * then written as is when the table has no rows, or merged with the table rows, whose ids are
     * passed along so those rows get updates. Otherwise the backup entries are marked revertible
     * and are merged with, or saved in place of, the order AlbumSetSortDataManager loads.
     */
    fun restoreAllAlbumSetOrders(oldPhoneAllAlbumOrders: List<AlbumOrderInfo>) {
        if (oldPhoneAllAlbumOrders.isEmpty()) {
            GLog.d(logTag, "restoreAllAlbumSetOrders, old phone has no all album set order")
            return
        }
        val isSyncAlbumToTable = AlbumSetSyncManager.isSyncAlbumSetToTable()
        GLog.d(logTag) {
            "restoreAllAlbumSetOrders, isSyncAlbumToTable=$isSyncAlbumToTable oldPhoneAllAlbumOrders=${contentToString(oldPhoneAllAlbumOrders)}"
        }
        if (isSyncAlbumToTable) {
            // Read with the other-album-set entry included, so it takes part in the merge and its
            // id counts as existing.
            val newPhoneAlbumOrders = getAllCacheAlbumData(true)
            oldPhoneAllAlbumOrders.forEach { item ->
                val newAlbumId = if (Constants.Album.VirtualAlbum.CARD_CASE_SORT_ID == item.id) {
                    Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
                } else {
                    item.id
                }
                // This mutates the backup's own objects, so the caller's list carries the renamed
                // ids afterwards.
                item.id = newAlbumId
            }
            if (newPhoneAlbumOrders.isEmpty()) {
                // With no current rows, the backup list is written as is, and each id is checked
                // with its own count query.
                updateToTable(setOf(), oldPhoneAllAlbumOrders, true)
            } else {
                // Current rows are the new side, so the backup keeps its order and albums found
                // only on this device follow it.
                val updateAllAlbumOrders = getUpdateAllAlbumOrders(newPhoneAlbumOrders, oldPhoneAllAlbumOrders)
                val newAlbumIdSet = HashSet<Int>()
                newPhoneAlbumOrders.forEach {
                    newAlbumIdSet.add(it.id)
                }
                updateToTable(newAlbumIdSet, updateAllAlbumOrders, true)
            }
        } else {
            oldPhoneAllAlbumOrders.forEach {
                // 从旧机备份恢复的数据标记为 revertible
                it.revertible = true
            }
            val oldAllAlbumOrders = AlbumSetSortDataManager.loadAllAlbumSetOrder().toMutableList()
            GLog.d(logTag) {
                "restoreAllAlbumSetOrders, oldPhoneAllAlbumOrders=${contentToString(oldAllAlbumOrders)}"
            }
            if (oldAllAlbumOrders.isEmpty()) {
                AlbumSetSortDataManager.saveAllAlbumSetOrder(oldPhoneAllAlbumOrders)
            } else {
                // The loaded order is the new side and the backup the old side, as in the table
                // branch.
                val updateAllAlbumOrders = getUpdateAllAlbumOrders(oldAllAlbumOrders, oldPhoneAllAlbumOrders)
                AlbumSetSortDataManager.saveAllAlbumSetOrder(updateAllAlbumOrders)
            }
        }
    }

    /**
     * Same flow as restoreAllAlbumSetOrders for the other-album order: the same card case id
     * rename and the same table-or-manager choice. The merge uses getUpdateOtherAlbumOrders, with
     * no title split, and table writes pass allAlbumOrder as false.
     */
    fun restoreOtherAlbumSetOrders(oldPhoneOtherAlbumOrders: List<AlbumOrderInfo>) {
        if (oldPhoneOtherAlbumOrders.isEmpty()) {
            GLog.d(logTag, "restoreOtherAlbumSetOrders, old phone has no other album set order")
            return
        }
        val isSyncAlbumToTable = AlbumSetSyncManager.isSyncAlbumSetToTable()
        GLog.d(logTag) {
            "restoreOtherAlbumSetOrders, isSyncAlbumToTable=$isSyncAlbumToTable, oldPhoneOtherAlbumOrders=${contentToString(oldPhoneOtherAlbumOrders)}"
        }
        if (isSyncAlbumToTable) {
            // Holds one row per album_id, so newAlbumIdSet lists each current id once.
            val newPhoneOtherAlbumOrders = getOtherCacheAlbumData()
            oldPhoneOtherAlbumOrders.forEach { item ->
                val newAlbumId = if (Constants.Album.VirtualAlbum.CARD_CASE_SORT_ID == item.id) {
                    Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID
                } else {
                    item.id
                }
                item.id = newAlbumId
            }
            if (newPhoneOtherAlbumOrders.isEmpty()) {
                updateToTable(setOf(), oldPhoneOtherAlbumOrders, false)
            } else {
                val updateOtherAlbumOrders = getUpdateOtherAlbumOrders(newPhoneOtherAlbumOrders, oldPhoneOtherAlbumOrders)
                val newAlbumIdSet = HashSet<Int>()
                newPhoneOtherAlbumOrders.forEach {
                    newAlbumIdSet.add(it.id)
                }
                updateToTable(newAlbumIdSet, updateOtherAlbumOrders, false)
            }
        } else {
            oldPhoneOtherAlbumOrders.forEach {
                // 从旧机备份恢复的数据标记为 revertible
                it.revertible = true
            }
            val oldAlbumOrders = AlbumSetSortDataManager.loadOtherAlbumSetOrder().toMutableList()
            if (oldAlbumOrders.isEmpty()) {
                AlbumSetSortDataManager.saveOtherAlbumSetOrder(oldPhoneOtherAlbumOrders)
            } else {
                val updateOtherAlbumOrders = getUpdateOtherAlbumOrders(oldAlbumOrders, oldPhoneOtherAlbumOrders)
                AlbumSetSortDataManager.saveOtherAlbumSetOrder(updateOtherAlbumOrders)
            }
        }
    }

    companion object
}
