/*
 * Looks up local media rows through QueryReq builders (dao type 0, table type 0) and turns them
 * into MediaItem objects, raw cursors, paths, counts or byte sums. The single and batch loaders
 * first ask DataManager for a cached LocalMediaItem and reuse it when its loadStatus is 1 and no
 * reload is forced. Otherwise the single loader re-reads the row by the numeric path suffix, used
 * as _id, and passes it to LocalMediaItem.loadOrUpdateItem. The batch loader instead queues ids
 * for BatchMediaItemLoader and then reorders the results to match the input. Cursor-returning
 * helpers hand ownership to the caller, who must close the cursor.
 */
package com.oplus.gallery.business_lib.model.data.local.utils

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import com.oplus.aiunit.vision.BatchMediaItemLoader
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert
import com.oplus.gallery.foundation.dbaccess.convert.LongConverter
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import kotlin.jvm.JvmStatic

/**
 * Holds no fields of its own; concurrent loads are serialized only by locking on the caller's Path
 * or paths list, so two different Path instances for the same item are not serialized against each
 * other.
 */
object LocalMediaDataHelper {
    const val TAG = "LocalMediaDataHelper"

    /**
     * 按 gallery id 批量查询 cursor
     */
    @JvmStatic
    internal fun getItemsCursorByGalleryIds(projection: Array<String>, galleryIds: List<String>): Cursor? {
        // Builds one placeholder per id in the IN clause and binds the ids as strings, so
        // galleryIds.size must match the argument count; the caller must close the returned
        // cursor.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere(DatabaseUtils.getWhereQueryIn("_id", galleryIds.size))
            .setWhereArgs(galleryIds.toTypedArray())
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    /**
     * 通过id筛选加载MediaItem
     * @param path 当前需要加载item的路径
     */
    @JvmStatic
    fun getMediaItemById(path: Path, id: Long): MediaItem? {
        // Only the first row is used; null is returned when the cursor is null, empty, or the
        // loaded item fails checkMediaType, with a distinct log for each case.
        getItemCursorById(LocalMediaItem.getProjection(), id)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val item = LocalMediaItem.loadOrUpdateItem(path, cursor)
                if (item.checkMediaType()) {
                    return item
                }
                GLog.e(TAG, "getItemFromLocalMedia checkMediaType fail after loadOrUpdateItem")
            } else {
                GLog.e(TAG, "getItemFromLocalMedia cursor is empty !")
            }
        } ?: GLog.e(TAG, "getItemFromLocalMedia cursor is null !")
        return null
    }

    /**
     * 通过id从回收站加载MediaItem
     */
    @JvmStatic
    fun getRecycleItem(path: Path, id: Long): MediaItem? {
        // Same flow as getMediaItemById, but the row comes from the trashed-filtered recycle
        // query, and a null cursor returns null without logging.
        getRecycleItemCursorById(id)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val item = LocalMediaItem.loadOrUpdateItem(path, cursor)
                if (item.checkMediaType()) {
                    return item
                }
                GLog.e(TAG, "getRecycleItem checkMediaType fail after loadOrUpdateItem")
            } else {
                GLog.e(TAG, "getRecycleItem cursor is empty !")
            }
        }
        return null
    }

    /**
     * Marks an id as pending: the null entry keeps its slot in resultItems, idMap lets the loader
     * map the id back to its Path, and the suffix string joins the query queue.
     */
    private fun addPendingPath(
        resultItems: MutableMap<Int, MediaItem?>,
        idMap: MutableMap<Int, Path>,
        queryGalleryIdList: MutableList<String>,
        id: Int,
        path: Path
    ) {
        resultItems[id] = null
        idMap[id] = path
        queryGalleryIdList.add(path.suffix)
    }

    /**
     * 查询 local_media 中存在的文件路径
     * @param includeFilePaths 待查询的文件路径
     * 返回其中存在于 local_media 的文件路径
     */
    @JvmStatic
    fun getFilePathsInLocalMedia(includeFilePaths: List<String>): List<String>{
        // Returns the subset of includeFilePaths that has a matching _data row, as collected by
        // FilePathsConvert.
        return  QueryReq.Builder<ArrayList<String>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("_data"))
            .setWhere(DatabaseUtils.getWhereQueryIn("_data", includeFilePaths.size))
            .setWhereArgs(includeFilePaths.toTypedArray())
            .setConvert(FilePathsConvert())
            .build()
            .exec()
    }

    @JvmStatic
    fun getItemByFilePath(projection: Array<String>, filePath: String): MediaItem? {
        // Several rows may share the same _data; only the first converted item is kept, and null
        // is returned when none match.
        return QueryReq.Builder<List<MediaItem>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("_data = ?")
            .setWhereArgs(arrayOf(filePath))
            .setConvert(MediaItemListConvert())
            .build()
            .exec().firstOrNull()
    }

    @JvmStatic
    fun getItemByMediaId(projection: Array<String>, mediaId: String): MediaItem? {
        // Matches on the media_id column rather than _id, keeping the first converted item or
        // returning null.
        return  QueryReq.Builder<List<MediaItem>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("media_id = ?")
            .setWhereArgs(arrayOf(mediaId))
            .setConvert(MediaItemListConvert())
            .build()
            .exec().firstOrNull()
    }

    @JvmStatic
    fun getItemCursorByData(projection: Array<String>, data: String) : Cursor? {
        // Returns an open cursor for rows whose _data equals the given string; the caller closes
        // it.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("_data = ?")
            .setWhereArgs(arrayOf(data))
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    @JvmStatic
    fun getItemCursorById(projection: Array<String>, id: Long) : Cursor? {
        // The id is bound as a string argument against _id; used by getMediaItemById, which closes
        // the cursor via use.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("_id = ?")
            .setWhereArgs(arrayOf(id.toString()))
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    @JvmStatic
    fun getItemCursorByMediaId(projection: Array<String>, id: Long) : Cursor? {
        // Despite the parameter name, the value is matched against media_id; preloadMediaItem(uri)
        // relies on this.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("media_id = ?")
            .setWhereArgs(arrayOf(id.toString()))
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    @JvmStatic
    fun getItemsCursorInMediaIdScope(projection: Array<String>, mediaIdList: String,) : Cursor? {
        // mediaIdList is pasted into the SQL text unbound, so it must already be a parenthesized
        // list such as "(4,7,9)"; no where arguments are set.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere("media_id IN $mediaIdList")
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    @JvmStatic
    fun getLocalMediaItem(uri: Uri?): MediaItem? {
        // A null uri short-circuits before any DataManager lookup.
        if (uri == null) {
            return null
        }
        // Resolves the uri to a Path and then uses the cached-or-reload path with forceReload
        // false.
        return getLocalMediaItem(DataManager.findPathByUri(uri,null))
    }

    @JvmStatic
    @SuppressLint("Range")
    fun getLocalMediaItems(paths: List<Path>, forceReload: Boolean): List<MediaItem?> {
        GLog.d(TAG) { "[getLocalMediaItems] paths=$paths forceReload=$forceReload" }
        // An empty input returns immediately, without locking or querying.
        if (paths.isEmpty()) {
            return emptyList()
        }
        //用来保存待查询的条目，查询完成之后再 set到这里。
        val resultItems = linkedMapOf<Int, MediaItem?>()
        // Linked maps keep insertion order, although the final order comes from sortItemsByPaths,
        // not from these maps.
        val idMap = linkedMapOf<Int, Path>()

        //需要批量查询，保存待查询的id队列
        val queryGalleryIdList = mutableListOf<String>()

        // Locks on the caller's list object, so concurrent batch loads that share the same list
        // run one at a time.
        synchronized(paths)  {
            //遍历paths
            for (path: Path in paths) {
                // A single suffix that is not an Int aborts the whole batch with an empty list,
                // not a partial result; suffixes beyond Int range fail here even though the
                // single-item loader parses Long.
                val id: Int = try {
                    path.suffix.toInt()
                } catch (e: Exception) {
                    GLog.e(TAG, "getLocalMediaItems id get fail, path:$path")
                    return emptyList()
                }
                val mediaObject = DataManager.getMediaObject(path)
                // Paths with no cached LocalMediaItem are still queued for the database instead of
                // being skipped, unlike getLocalMediaItem(path, ...), which returns null in that
                // case.
                if(mediaObject is LocalMediaItem) {
                    //查询加载完成状态为 成功1的Item
                    if (mediaObject.loadStatus == 1 && !forceReload) {
                        resultItems[id] = mediaObject as MediaItem?
                    } else {
                        addPendingPath(resultItems, idMap, queryGalleryIdList, id, path)
                    }
                }else {
                    GLog.e(TAG,"getLocalMediaItems getMediaObject is null, path:$path")
                    addPendingPath(resultItems, idMap, queryGalleryIdList, id, path)
                }
            }

            // When every path was served from cache, no query is made and the results come only
            // from cached objects.
            if (queryGalleryIdList.size == 0) {
                GLog.d(TAG, "getLocalMediaItems queryGalleryIdList is empty")
            } else {
                // The loader receives idMap and resultItems, so whatever it loads must land in
                // resultItems; any pending id it leaves unset stays null in the output.
                val loader = BatchMediaItemLoader(idMap, resultItems)
                // The queued id strings, the value 999 and the loader are handed to
                // BatchProcess.doBatch.
                BatchProcess.doBatch(queryGalleryIdList, 999, loader)
            }
            // Returned inside the lock so the reordering sees the finished resultItems.
            return sortItemsByPaths(paths, resultItems)
        }
    }

    /**
     * 根据传入的 paths 顺序加载结果
     */
    private fun sortItemsByPaths(paths: List<Path>, resultItems: Map<Int, MediaItem?>): List<MediaItem?> {
        // Output length equals paths.size; duplicate paths share one map entry, so the same item
        // appears at each duplicate position. Example: paths with suffixes 5, 2, 5 give [item5,
        // item2, item5].
        val itemList = mutableListOf<MediaItem?>()
        for (path in paths) {
            // Cannot throw here, because getLocalMediaItems has already parsed every suffix and
            // returned early on failure.
            val id = path.suffix.toInt()
            itemList.add(resultItems[id])
        }
        return itemList
    }

    @JvmStatic
    fun getLocalMediaItem(path: Path?): MediaItem? {
        // Convenience form: uses the cached object when loaded, and never forces a reload or reads
        // the recycle table.
        return getLocalMediaItem(path, false)
    }

    @JvmStatic
    fun getLocalMediaItem(path: Path?, forceReload: Boolean, isRecycle : Boolean = false): MediaItem? {
        if (path == null) {
            return null
        }
        // Locking on the Path instance keeps concurrent callers with the same Path object from
        // reloading it at the same time.
        synchronized(path) {
            val mediaObject = DataManager.getMediaObject(path)
            if (mediaObject is LocalMediaItem) {
                // A cached, fully loaded object is reused, but it is still rejected if
                // checkMediaType fails.
                if (mediaObject.loadStatus == 1 && !forceReload) {
                    if (!mediaObject.checkMediaType()) {
                        GLog.e(TAG, "getLocalMediaItem checkMediaType fail after getMediaObject")
                        return null
                    }
                    return mediaObject
                } else {
                    // The suffix is the row _id; for example a suffix of "123" reloads the row
                    // with _id 123, and a non-numeric suffix returns null.
                    val id: Long = try {
                        path.suffix.toLong()
                    } catch (e: Exception) {
                        GLog.e(TAG, "getLocalMediaItem id get fail, path:$path")
                        return null
                    }
                    // isRecycle selects the trashed-only query and recycle projection instead of
                    // the normal projection.
                    return if(isRecycle) {
                        getRecycleItem(path, id)
                    } else {
                        getMediaItemById(path, id)
                    }
                }
            } else {
                // With no cached LocalMediaItem the method returns null and never queries the
                // database.
                GLog.e(TAG,"getLocalMediaItem getMediaObject is null, path$path")
                return null
            }
        }
    }
    @JvmStatic
    fun getPathByFilePath(filePath: String): Path? {
        // A null cursor returns null at once; otherwise use closes it on every return below.
        val cursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("_id","media_type"))
            .setWhere("_data = ? ")
            .setWhereArgs(arrayOf(filePath))
            .setConvert(CursorConvert())
            .build()
            .exec() ?: return null
        cursor.use { cursor ->
            if (cursor.moveToFirst()) {
                // Column indexes follow the projection order: 0 is _id and 1 is media_type.
                val id = cursor.getLong(0)
                val mediaType = cursor.getInt(1)
                // Type 1 maps to an image path and 3 to a video path; any other type yields null.
                // Example: media_type 3 and _id 42 give LocalVideo.ITEM_PATH.getChild(42).
                return when (mediaType) {
                    1 -> LocalImage.ITEM_PATH.getChild(id)
                    3 -> LocalVideo.ITEM_PATH.getChild(id)
                    else -> null
                }
            }
            return null
        }
    }
    @JvmStatic
    fun getPicCntOfCshot(cShotId: Long, forRecycle : Boolean): Int {
        // An invalid cShotId returns 0 without a query; otherwise the count is restricted to
        // trashed or non-trashed rows depending on forRecycle.
        if (DatabaseUtils.isCShotIdValid(cShotId)) {
            return QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(arrayOf("count(*)"))
                .setWhere(
                    "cshot_id = ?  AND " +
                            "${DatabaseUtils.getTrashedWhere("local_media", forRecycle)}"
                )
                .setWhereArgs(arrayOf(cShotId.toString()))
                .setConvert(CountAllConvert())
                .build()
                .exec()
        }
        return 0
    }
    @JvmStatic
    fun getRecycleItemCursorById(id: Long): Cursor? {
        // Uses the recycle projection and the trashed filter with true, so a row with this _id
        // that is not trashed yields no rows.
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(LocalMediaItem.getRecycleProjection())
            .setWhere("_id = ? AND ${DatabaseUtils.getTrashedWhere("local_media", true)}")
            .setWhereArgs(arrayOf(id.toString()))
            .setConvert(CursorConvert())
            .build()
            .exec()
    }
    @JvmStatic
    fun getTotalSizeByMediaType(mediaType: Int): Long {
        // mediaType is concatenated into the where text; sum over no matching rows is converted as
        // null and becomes 0 below.
        val sizeByte: Long? = QueryReq.Builder<Long>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("sum(_size)"))
            .setWhere("media_type = " + mediaType)
            .setConvert(LongConverter("sum(_size)"))
            .build()
            .exec()
        // Integer division to kibibytes truncates: 5,120 bytes gives 5 and 1,023 bytes gives 0.
        val size = (sizeByte ?: 0L) / 1024L
        GLog.d(TAG, "[getTotalSizeByMediaType]  mediaType = " + mediaType + ", size = " + size)
        return size
    }
    @JvmStatic
    fun preloadMediaItem(uri: Uri) : MediaItem? {
        // A negative parsed id means the uri carries no usable media id, and the method returns
        // null.
        val mediaId: Long = uri.parseId()
        if (mediaId < 0L) {
            GLog.w(TAG, "preLoadMediaItem, uri is not media type,so cannot parseId")
            return null
        }

        try {
            val projection = LocalMediaItem.getProjection()
            // Looks up by media_id, not _id; the _id at column 0 then builds the Path.
            getItemCursorByMediaId(projection, mediaId)?.use { cursor ->
                GLog.e(TAG) { "preloadMediaItem, failed! cursor.count=${cursor.count}" }
                if (cursor.moveToFirst()) {
                    // Column 14 of LocalMediaItem's projection is read as the media type, so that
                    // projection must keep it at this index. Only type 1 becomes an image path;
                    // every other type, including unknown ones, becomes a video path.
                    val mediaType = cursor.getInt(14)
                    val id = cursor.getInt(0)
                    val localPath = when (mediaType) {
                        1 -> LocalImage.ITEM_PATH.getChild(id)
                        else -> LocalVideo.ITEM_PATH.getChild(id)
                    }
                    // Unlike getMediaItemById, the result is returned without a checkMediaType
                    // check.
                    val item = LocalMediaItem.loadOrUpdateItem(localPath, cursor)
                    GLog.d(TAG) { "preLoadMediaItem, mediaItem=$item" }
                    return item
                }
            }?: run {
                GLog.e(TAG) { "preLoadMediaItem, getItemCursor failed! mediaId=$mediaId, return null" }
            }
        } catch (e: Throwable) {
            // Any Throwable from the query or item loading is logged and turned into a null
            // result.
            GLog.e(TAG, "preLoadMediaItem, Exception: ", e)
        }
        return null
    }
    @JvmStatic
    fun preloadMediaItem(filePath: String): MediaItem? {
        try {
            val projection = LocalMediaItem.getProjection()
            // Same flow as the uri overload, but the row is matched by its _data file path.
            getItemCursorByData(projection, filePath)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Relies on the same column indexes: 14 for media type and 0 for _id, with
                    // non-image types mapped to video paths.
                    val mediaType = cursor.getInt(14)
                    val id = cursor.getInt(0)
                    val localPath = when (mediaType) {
                        1 -> LocalImage.ITEM_PATH.getChild(id)
                        else -> LocalVideo.ITEM_PATH.getChild(id)
                    }
                    val item = LocalMediaItem.loadOrUpdateItem(localPath, cursor)
                    GLog.d(TAG, "preLoadMediaItem, mediaItem = $item")
                    return item
                }
            }?: run {
                GLog.e(TAG, "preLoadMediaItem, getItemCursor failed!!!, filePath = $filePath, return null")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "preLoadMediaItem, Exception: ", e)
        }
        return null
    }
}
