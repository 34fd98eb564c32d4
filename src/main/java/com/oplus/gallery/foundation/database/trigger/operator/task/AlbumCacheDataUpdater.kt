/*
 * Merges pending album changes into a cache of existing albums keyed by album id, positions newly
 * inserted albums relative to a title album, and writes the outcome to the album and bucket
 * tables. updateToTableAfterOrder drives the whole flow, and the other methods are helpers for it.
 * They sort entries into add, update and delete lists, shift the sub-positions of albums that
 * share an ordered position, and merge reordered entries back into the map. Both maps passed in
 * are changed in place, and in the end the useType of each entry in existedRealAlbumMap decides
 * what is written. Bucket deletions run as their own batch before the main album batch.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

import android.database.Cursor
import com.oplus.aiunit.vision.AlbumContentValuesConverter
import com.oplus.aiunit.vision.AlbumUpdateValuesConverter
import com.oplus.aiunit.vision.AlbumMatchCollector
import com.oplus.aiunit.vision.BucketContentValuesConverter
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.DeleteBucketsErrorLog
import com.oplus.aiunit.vision.DeleteBucketsLog
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.MediaInsertConverter
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.NoNewRealAlbumLog
import com.oplus.aiunit.vision.NoNewSystemAlbumLog
import com.oplus.aiunit.vision.SetupTableAlbumsLog
import com.oplus.aiunit.vision.SwitchPredicate
import com.oplus.aiunit.vision.TableAlbumLogMessage
import com.oplus.aiunit.vision.UpdateBuilderFactory
import com.oplus.aiunit.vision.UpdateTableErrorLog
import com.oplus.aiunit.vision.UpdateToTableLog
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.foundation.database.album.entry.BucketEntry
import com.oplus.gallery.foundation.database.album.sortAlbumsByCover
import com.oplus.gallery.foundation.database.album.shouldReplaceCoverInfo
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.helper.Constants.Album.VirtualAlbum
import com.oplus.gallery.foundation.database.trigger.AlbumInteractionManager
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationBucketEntry
import com.oplus.gallery.foundation.database.trigger.operator.entry.UseType
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheDataUpdaterKt.contain
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own. Every method works only on the lists and maps it is given.
 */
internal object AlbumCacheDataUpdater {

    private const val TAG = "AlbumCacheDataUpdater"
    /**
     * Character count at which the collected entry log text is written to the debug log and
     * started again. It is also the starting capacity of each log builder.
     */
    private const val MAX_SQL_LENGTH = 800

    /**
     * Returns an index that is always valid for add(index, ...). It gives the first entry with a
     * matching albumId, or the list size when the id is null or not found. For example, with ids
     * [5, 9], id 9 gives 1 and id 7 gives 2.
     */
    fun indexOfAlbum(list: List<OperationAlbumEntry>, albumId: Int?): Int {
        albumId ?: return list.count()
        val index = list.indexOfFirst { it.albumId == albumId }
        return if (index >= 0) index else list.count()
    }

    /**
     * If target already holds an entry with the same id that is not equal to it, only the ordering
     * fields (and a known useType) are copied onto the held entry, which keeps its counts and
     * cover. Ids that are not yet present are stored as they are.
     */
    fun mergeOrderedEntries(list: List<OperationAlbumEntry>, target: MutableMap<Int, OperationAlbumEntry>): Unit =
        list.forEach {
            target[it.albumId]?.also { entry ->
                if (entry != it) {
                    entry.orderedPosition = it.orderedPosition
                    entry.orderedSubPosition = it.orderedSubPosition
                    // UNKNOWN is never copied, so an INSERT or UPDATE mark that is already set is
                    // not lost.
                    if (it.useType != UseType.UNKNOWN) {
                        entry.useType = it.useType
                    }
                }
            } ?: run {
                target[it.albumId] = it
            }
        }

    /**
     * An id that is missing from map changes nothing. A present entry is removed, added to
     * vValbumList, and then added to addList if its useType is INSERT, or to updateList otherwise.
     */
    fun moveAlbumToLists(
            map: MutableMap<Int, OperationAlbumEntry>,
            albumId: Int,
            vValbumList: MutableList<OperationAlbumEntry>,
            addList: MutableList<OperationAlbumEntry>,
            updateList: MutableList<OperationAlbumEntry>
    ) {
        map.remove(albumId)?.apply {
            vValbumList.add(this)
            if (useType == UseType.INSERT) {
                addList.add(this)
            } else {
                updateList.add(this)
            }
        }
    }

    /**
     * Entries that are not OperationBucketEntry are skipped, and so are entries with any useType
     * other than INSERT, UPDATE or DELETE.
     */
    fun classifyBucketEntries(
            list: List<BucketEntry>,
            addBucketList: MutableList<BucketEntry>,
            updateBucketList: MutableList<BucketEntry>,
            deleteBucketList: MutableList<BucketEntry>
    ): Unit =
        list.forEach { bucket ->
            (bucket as? OperationBucketEntry)?.apply {
                if (useType == UseType.INSERT) {
                    addBucketList.add(this)
                } else if (useType == UseType.UPDATE) {
                    // An UPDATE that leaves a bucket with a count of zero or less is turned into a
                    // delete.
                    if (count > 0) {
                        updateBucketList.add(this)
                    } else {
                        deleteBucketList.add(this)
                    }
                } else if (useType == UseType.DELETE) {
                    deleteBucketList.add(this)
                }
            }
        }

    /**
     * Walks the list from fromIndex and expects it to be sorted by orderedPosition. Entries at the
     * given position get consecutive sub-positions after orderedSubPosition. Any visited entry
     * with UNKNOWN is marked UPDATE, including the entry that ends the walk. For example, with
     * position 3, start 2 and entries (3,0), (3,1), (4,0), the result is (3,3), (3,4), and the
     * walk stops at (4,0).
     */
    fun updateSubPositions(
            systmeAlbumList: MutableList<OperationAlbumEntry>,
            position: Int,
            orderedSubPosition: Int,
            fromIndex: Int
    ) {
        val lastIndex = systmeAlbumList.count() - 1
        // Also keeps subList from being called with a start index past the end of the list.
        if (fromIndex > lastIndex) {
            GLog.d(TAG, 3) { "updateSamePositionAlbums: last item,no need to update; $fromIndex>$lastIndex" }
            return
        }

        var subPosition = orderedSubPosition
        systmeAlbumList.subList(fromIndex, systmeAlbumList.count())
                .forEach { entry ->
                    if (entry.useType == UseType.UNKNOWN) {
                        entry.useType = UseType.UPDATE
                    }
                    if (entry.orderedPosition > position) {
                        // forEach is inline, so this return leaves updateSubPositions completely
                        // rather than only the lambda.
                        return
                    } else if (entry.orderedPosition == position) {
                        entry.orderedSubPosition = ++subPosition
                    }
                }
    }

    /**
     * The new entry takes the source's position and sub-position, with a negative sub-position set
     * to 0, and then everything after it at that position is pushed down. For example, if A (2,1)
     * sits at index 0 and the new entry is inserted there, the new entry becomes (2,1) and A moves
     * to index 1 as (2,2).
     */
    fun insertAlbumAfter(
            mediaAlbumEntry: OperationAlbumEntry,
            orderedSystemList: MutableList<OperationAlbumEntry>,
            sourceAlbumEntry: OperationAlbumEntry,
            afterIndex: Int
    ) {
        mediaAlbumEntry.orderedPosition = sourceAlbumEntry.orderedPosition
        mediaAlbumEntry.orderedSubPosition = sourceAlbumEntry.orderedSubPosition.takeIf { it > -1 } ?: 0
        orderedSystemList.add(afterIndex, mediaAlbumEntry)
        updateSubPositions(orderedSystemList,
                mediaAlbumEntry.orderedPosition,
                mediaAlbumEntry.orderedSubPosition,
                afterIndex + 1)
    }

    //更新到数据库表
    fun updateToTableAfterOrder(
            virtualAlbumMap: MutableMap<Int, OperationAlbumEntry>,
            existedRealAlbumMap: MutableMap<Int, OperationAlbumEntry>,
            titleAlbum: OperationAlbumEntry,
            systemAllAlbum: OperationAlbumEntry?
    ) {
        //1.从相册信息中抽取不在系统相册中的相册
        var addMediaAlbumList = mutableListOf<OperationAlbumEntry>()
        val updateMediaAlbumList = mutableListOf<OperationAlbumEntry>()
        val originMediaAlbumList = mutableListOf<OperationAlbumEntry>()
        // An explicit iterator lets entries be removed from the map while it is being walked.
        val mediaAlbumIterator = virtualAlbumMap.iterator()
        while (mediaAlbumIterator.hasNext()) {
            val mediaAlbum = mediaAlbumIterator.next().value
            if (mediaAlbum.albumId == VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID) {
                //该虚拟相册保留在原映射表中
                continue
            }
            // Every entry that leaves the map is recorded here. These entries later become the
            // first reference albums.
            originMediaAlbumList.add(mediaAlbum)
            if (mediaAlbum.useType == UseType.INSERT) {
                addMediaAlbumList.add(mediaAlbum)
            } else {
                updateMediaAlbumList.add(mediaAlbum)
            }
            mediaAlbumIterator.remove()
        }
        // The camera and screenshot albums are taken out of the existing map in the same way. They
        // are positioned like media albums and merged back in afterwards.
        moveAlbumToLists(existedRealAlbumMap, VirtualAlbum.CAMERA_BUCKET_ID, originMediaAlbumList, addMediaAlbumList, updateMediaAlbumList)
        moveAlbumToLists(existedRealAlbumMap, VirtualAlbum.SCREEN_SHOT_ALBUM_ID, originMediaAlbumList, addMediaAlbumList, updateMediaAlbumList)

        //添加不在系统相册中相册到映射表
        virtualAlbumMap.values.forEach {
            // After the loop, only entries skipped above are left in virtualAlbumMap.
            existedRealAlbumMap[it.albumId] = it
        }

        //2.根据插入类型，过滤需要插入的系统相册
        val addSystemList = mutableListOf<OperationAlbumEntry>()
        existedRealAlbumMap.values.forEach { systemAlbum ->
            if (systemAlbum.useType == UseType.INSERT) {
                addSystemList.add(systemAlbum)
            }
        }
        if (addSystemList.isNotEmpty()) {
            //插入的系统相册先从映射表移除，再按封面排序
            addSystemList.forEach {
                // New albums are removed from the map here. They come back later, with positions,
                // through the orderedSystemList merge.
                existedRealAlbumMap.remove(it.albumId)
            }
            sortAlbumsByCover(addSystemList)
        }
        // Positions only need to be worked out when something is being inserted. Otherwise the
        // else branch simply puts the moved-out media albums back.
        if (addSystemList.isNotEmpty() || addMediaAlbumList.isNotEmpty()) {
            //数据库中按排序位置查出的相册
            val orderedSystemList = mutableListOf<OperationAlbumEntry>()
            val curTime = System.currentTimeMillis()
            // Reads the albums whose ordered_position is at most one past the title album's,
            // sorted by position and then sub-position, into orderedSystemList.
            LogStringHelper.createQueryBuilder(4, 1)
                    .setProjection(Constants.Album.SceneProjection.ALBUM_PROJECTION)
                    .setWhere("ordered_position<=${titleAlbum.orderedPosition + 1}")
                    .setOrderBy("ordered_position,ordered_sub_position")
                    .setConvert(MediaInsertConverter(orderedSystemList, curTime, titleAlbum, 3) as IConvert<Cursor, Any>)
                    .build()
                    .exec()

            //数据库中的标题相册，不存在时使用传入的标题相册
            val titleAlbumEntry = orderedSystemList.firstOrNull { it.albumId == titleAlbum.albumId } ?: titleAlbum

            //3.插入相册，查看是否已存相册来置排序位置
            //筛选可参照系统相册, 比如 [相机], [截屏]
            val referenceAlbums = mutableListOf<OperationAlbumEntry>()
            referenceAlbums.addAll(originMediaAlbumList)
            val orderedSystemAlbumIds = AlbumInteractionManager.orderedSystemAlbumIds
            for (systemAlbum in orderedSystemList) {
                // Albums at or after the title-more marker are never used as references.
                if (systemAlbum.albumId == VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID) {
                    break
                }
                // An album counts as a reference when any of its bucket ids appears in
                // orderedSystemAlbumIds.
                val isOrderedSystemAlbum = orderedSystemAlbumIds.any { id ->
                    val bucketIdList = systemAlbum.bucketIdList
                    bucketIdList.isNotEmpty() && bucketIdList.contains(id)
                }
                if (isOrderedSystemAlbum && !contain(referenceAlbums, systemAlbum)) {
                    referenceAlbums.add(systemAlbum)
                }
            }

            //按系统相册顺序排列参照相册
            val systemAlbums = mutableListOf<OperationAlbumEntry>()
            // Builds systemAlbums in the order of orderedSystemAlbumIds. Each id takes the first
            // unused reference album that holds it. Reference albums that match no id are dropped,
            // and the loop ends early once every reference album has been placed.
            if (referenceAlbums.isNotEmpty()) {
                for (id in AlbumInteractionManager.orderedSystemAlbumIds) {
                    referenceAlbums.firstOrNull {
                        val bucketIdList = it.bucketIdList
                        bucketIdList.isNotEmpty() && bucketIdList.contains(id) && !systemAlbums.contains(it)
                    }?.let {
                        systemAlbums.add(it)
                        referenceAlbums.remove(it)
                    }
                    if (referenceAlbums.isEmpty()) {
                        break
                    }
                }
            }

            //多个待插入相册时按系统相册顺序重排
            if (addMediaAlbumList.size > 1) {
                // For each system album in turn, removeIf moves the pending albums accepted by the
                // AlbumMatchCollector predicate into results. Albums that match nothing are added
                // after all the matches.
                val results = mutableListOf<OperationAlbumEntry>()
                systemAlbums.forEach { systemAlbum ->
                    val collector = AlbumMatchCollector(systemAlbum, results)
                    addMediaAlbumList.removeIf(SwitchPredicate({ collector(it as OperationAlbumEntry) }, 17))
                    if (addMediaAlbumList.isEmpty()) {
                        return@forEach
                    }
                }
                results.addAll(addMediaAlbumList)
                addMediaAlbumList = results
            }

            if (addMediaAlbumList.isEmpty()) {
                GLog.d(TAG, 3, NoNewSystemAlbumLog)
            } else {
                //③插入系统的数据记录
                addMediaAlbumList.forEach {
                    // Every pending album is anchored against the title album's position as it was
                    // read before any insertion.
                    val position = titleAlbumEntry.orderedPosition
                    // The album's rank in systemAlbums is used as an index into orderedSystemList,
                    // and an album that is not found uses 0. For example, rank 2 picks
                    // orderedSystemList[2]. If that entry's position is at or below the title's,
                    // the album is inserted there with that entry's position.
                    var referencePosition = systemAlbums.indexOf(it)
                    if (referencePosition < 0) {
                        referencePosition = 0
                    }
                    // orderedSystemList grows with each insertion, so later pending albums look up
                    // indexes in a list that has already shifted.
                    val insertedAlbum = orderedSystemList.getOrNull(referencePosition)
                    if (insertedAlbum != null && insertedAlbum.orderedPosition <= position) {
                        //插入系统相册
                        insertAlbumAfter(it, orderedSystemList, insertedAlbum, referencePosition)
                    } else {
                        // Used when the chosen index has no entry or lies past the title album. If
                        // the title album is not in the list, indexOfAlbum returns the size, so
                        // the album is appended.
                        insertAlbumAfter(it, orderedSystemList, titleAlbumEntry, indexOfAlbum(orderedSystemList, titleAlbumEntry.albumId))
                    }
                }
            }

	        if (addSystemList.isEmpty()) {
		        GLog.d(TAG, 3, NoNewRealAlbumLog)
	        } else {
		        //③.插入相册的数据记录
		        var insertedIndex = indexOfAlbum(orderedSystemList, titleAlbumEntry.albumId)
		        var preReferenceAlbum = titleAlbumEntry
		        // The pre-increment makes this the entry directly after the title album.
		        var nextReferenceAlbum = orderedSystemList.getOrNull(++insertedIndex)

		        if (nextReferenceAlbum != null) {
			        // Anything other than the card case album, with its switch turned on, becomes
			        // null here, so the title album stays as the anchor.
			        nextReferenceAlbum = nextReferenceAlbum.takeIf {
				        it.albumId == VirtualAlbum.CARD_CASE_ALBUM_ID
						        && AlbumInteractionManager.isTurnOnCardCaseSwitch()
			        }
			        if (nextReferenceAlbum != null) {
				        //当卡包相册存在且卡包开关开启时，相册排序位置则在卡包相册后面
				        preReferenceAlbum = nextReferenceAlbum
				        // The new albums then go in after the card case album instead of directly
				        // after the title album.
				        insertedIndex += 1
			        }
		        }

                // For example, with an anchor at (5,-1) and two new albums, the anchor becomes
                // (5,0) and the new albums become (5,1) and (5,2). Existing albums at position 5
                // after the insert point then continue from 3.
                val orderedPosition = preReferenceAlbum.orderedPosition
                val orderedSubPosition = preReferenceAlbum.orderedSubPosition.takeIf { it >= 0 } ?: 0
                // The anchor's sub-position may have been clamped, so it is written back. The
                // anchor is marked UPDATE if it was UNKNOWN so the change is saved.
                preReferenceAlbum.orderedSubPosition = orderedSubPosition
                if (preReferenceAlbum.useType == UseType.UNKNOWN) {
                    preReferenceAlbum.useType = UseType.UPDATE
                }
                var subPosition = orderedSubPosition
                addSystemList.forEach { addmediaAlbumEntry ->
                    addmediaAlbumEntry.orderedPosition = orderedPosition
                    addmediaAlbumEntry.orderedSubPosition = ++subPosition
                }
                // This runs before addAll, so only the existing albums are renumbered and the new
                // sub-positions are left as they are.
                updateSubPositions(orderedSystemList, orderedPosition, subPosition, insertedIndex)

                //添加相册
                orderedSystemList.addAll(insertedIndex.coerceAtMost(orderedSystemList.size), addSystemList)
            }

            //相册排序信息更新
            mergeOrderedEntries(updateMediaAlbumList, existedRealAlbumMap)
            // Albums already in the map take on their new ordering. Newly positioned inserts,
            // which are not in the map, are stored.
            mergeOrderedEntries(orderedSystemList, existedRealAlbumMap)
        } else {
            // Existing entries win over moved-out media albums that have the same id.
            originMediaAlbumList.forEach {
                if (!existedRealAlbumMap.containsKey(it.albumId)) {
                    existedRealAlbumMap[it.albumId] = it
                }
            }
        }

        //4.将相册 47 的计数、排序和封面合并到根相册，并标记删除
        (existedRealAlbumMap.remove(47) ?: systemAllAlbum)?.let { rawAlbum ->
            existedRealAlbumMap[VirtualAlbum.ROOT_ALBUM_ID]?.let { selfAlbum ->
                selfAlbum.apply {
                    // Counts are added together, while sort type and positions are taken from the
                    // merged album.
                    totalCount += rawAlbum.totalCount
                    trashedCount += rawAlbum.trashedCount
                    itemSortType = rawAlbum.itemSortType
                    orderedPosition = rawAlbum.orderedPosition
                    orderedSubPosition = rawAlbum.orderedSubPosition
                    //更换封面
                    val shouldUpdateCoverItem = coverItem?.let {
                        // A root album with no cover always takes the merged album's cover.
                        // Otherwise shouldReplaceCoverInfo decides.
                        it.shouldReplaceCoverInfo(rawAlbum.coverItem, rawAlbum.albumId)
                    } ?: true
                    if (shouldUpdateCoverItem) {
                        coverItem = rawAlbum.coverItem
                    }
                    // Buckets are paired by bucketId. Buckets of the merged album that have no
                    // match in the root album are not moved over.
                    bucketEntryList.forEach { self ->
                        rawAlbum.bucketEntryList.forEach { raw ->
                            if (self.bucketId == raw.bucketId) {
                                self.appendCountAndCover(raw)
                            }
                        }
                    }
                }
                // Put back in the map as DELETE so that step 5 deletes its row and its buckets.
                rawAlbum.useType = UseType.DELETE
                existedRealAlbumMap.put(47, rawAlbum)
            }
        }

        //5.数据库表操作
        val addAlbumList = mutableListOf<OperationAlbumEntry>()
        val updateAlbumList = mutableListOf<OperationAlbumEntry>()
        val deleteAlbumList = mutableListOf<OperationAlbumEntry>()
        val addBucketList = mutableListOf<BucketEntry>()
        val udpateBucketList = mutableListOf<BucketEntry>()
        val deleteBucketList = mutableListOf<BucketEntry>()
        val dbAlbumLog = StringBuilder()
        // The builder is held in a Ref that is passed to the log messages. After each write to the
        // log, a new builder takes its place.
        val sqlBuilder = Ref.ObjectRef<StringBuilder>()
        sqlBuilder.element = StringBuilder(MAX_SQL_LENGTH)
        existedRealAlbumMap.values.forEach { entry ->
            when (entry.useType) {
                UseType.INSERT -> {
                    addAlbumList.add(entry)
                    classifyBucketEntries(entry.bucketEntryList, addBucketList, udpateBucketList, deleteBucketList)
                }

                UseType.UPDATE -> {
                    // An UPDATE that leaves both counts at zero becomes a delete. Placeholder
                    // albums and fixed albums are exceptions and are always kept.
                    if ((entry.totalCount == 0) && (entry.trashedCount == 0) &&
                            !AlbumInteractionManager.isPlaceHolderAlbum(entry.flags) &&
                            !AlbumInteractionManager.isFixedAlbum(entry.albumId)) {
                        //不应出现的相册（所有计数为 0），执行删除
                        deleteAlbumList.add(entry)
                        deleteBucketList.addAll(entry.bucketEntryList)
                    } else {
                        //如果存在占位标记，清除该标记
                        if (AlbumInteractionManager.isPlaceHolderAlbum(entry.flags)) {
                            // And-not clears only this mark and leaves the other flag bits as they
                            // were.
                            entry.flags = entry.flags and 4.inv()
                        }
                        updateAlbumList.add(entry)
                        classifyBucketEntries(entry.bucketEntryList, addBucketList, udpateBucketList, deleteBucketList)
                    }
                }

                UseType.DELETE -> {
                    deleteAlbumList.add(entry)
                    deleteBucketList.addAll(entry.bucketEntryList)
                }

                else -> {
                }
            }
            // Every entry is added to the log text, including entries whose useType leads to no
            // database operation.
            sqlBuilder.element.append(entry.toString() + ",")
            if (sqlBuilder.element.length >= MAX_SQL_LENGTH) {
                GLog.d(TAG, 3, SetupTableAlbumsLog(sqlBuilder))
                sqlBuilder.element = StringBuilder(MAX_SQL_LENGTH)
            }
        }
        // Writes out whatever is left below the threshold after the loop.
        if (sqlBuilder.element.isNotEmpty()) {
            GLog.d(TAG, 3, TableAlbumLogMessage(sqlBuilder))
        }
        // Album inserts, updates and deletes go into one batch along with bucket inserts and
        // updates. Bucket deletes are built as a separate batch below.
        val updateAlbumReq = BatchReq.Builder()
        //添加相册
        updateAlbumReq.apply {
            addAlbumList.forEach {
                addDataReq(
                        CommonUtils.buildInsertReq(4, 1)
                                .setConvert(AlbumContentValuesConverter(it, 0)).build())
            }
        }
        // This is true whenever at least one album is being inserted, and it is passed to every
        // album update converter.
        val success = addAlbumList.isNotEmpty()
        updateAlbumList.forEach {
            val builder = UpdateBuilderFactory.newUpdateBuilder(4, 1)
            // Each update is limited to its own row by album_id.
            updateAlbumReq.addDataReq(VisionUtils.setWhereClause(StringBuilder("album_id  =  "), it.albumId, builder)
                    .setConvert(AlbumUpdateValuesConverter(it, success)).build())
        }
        deleteAlbumList.forEach {
            updateAlbumReq.addDataReq(
                    MiscUtils2.newDeleteReqBuilder(4, 1)
                            .setWhere("album_id  =  ${it.albumId}").build())
        }
        //添加bucket
        addBucketList.forEach {
            updateAlbumReq.addDataReq(
                    CommonUtils.buildInsertReq(4, 2)
                            .setConvert(BucketContentValuesConverter(it, 0)).build())
        }
        //更新bucket
        udpateBucketList.forEach {
            val builder = UpdateBuilderFactory.newUpdateBuilder(4, 2)
            updateAlbumReq.addDataReq(
                    VisionUtils.setWhereClause(StringBuilder("bucket_id  =  "), it.bucketId, builder)
                            .setConvert(BucketContentValuesConverter(it, 1)).build())
        }
        //删除bucket
        if (deleteBucketList.isNotEmpty()) {
            dbAlbumLog.append("dBucket:[")
            val deleteBucketRelation = BatchReq.Builder()
            deleteBucketList.forEach {
                deleteBucketRelation.addDataReq(
                        MiscUtils2.newDeleteReqBuilder(4, 2)
                                .setWhere("bucket_id  =  ${it.bucketId}").build())
                dbAlbumLog.append("${it.bucketPath},count=${it.count},id=${it.bucketId};")
            }
            dbAlbumLog.append("];")
            // A failure here is logged and does not stop the album batch from running next.
            runCatching {
                val dRelation = deleteBucketRelation.setDaoType(4)
                        .build().exec()
                dRelation?.apply {
                    dbAlbumLog.append("delB=${size}")
                    GLog.d(TAG, 3, DeleteBucketsLog(this))
                }
            }.onFailure {
                GLog.w(TAG, it, DeleteBucketsErrorLog())
            }
        }

        // The count stays 0 if the batch fails or returns null.
        val count = Ref.IntRef()
        // Failures are only logged, and nothing is thrown to the caller.
        runCatching {
            val result = updateAlbumReq
                    .setDaoType(4)
                    .build()
                    .exec()
            result?.size?.let {
                count.element = it
            }
        }.onFailure {
            GLog.w(TAG, it, UpdateTableErrorLog)
        }
        // Records the final lists and the result count together with the deleted-bucket details
        // collected in dbAlbumLog.
        GLog.d(TAG, 3, UpdateToTableLog(dbAlbumLog, count, addAlbumList, updateAlbumList, deleteAlbumList,
                addBucketList, udpateBucketList, deleteBucketList))

    }
}
