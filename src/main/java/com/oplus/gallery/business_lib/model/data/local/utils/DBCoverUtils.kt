/*
 * Moves album cover data between a cache table and local media rows.
 * queryAlbumOrderAndCoverFromCache reads an album's stored sort type and first cached cover. The
 * two-argument queryCoverMediaItemFromLocal then resolves that cover to a MediaItem by file path,
 * falling back to the caller's item, and buildMediaItem turns a media cursor row into an item.
 * saveAlbumCoverInfoToDB writes a cover list back as JSON, and every query and write catches
 * Throwable, logs it and returns a default.
 */
package com.oplus.gallery.business_lib.model.data.local.utils

import android.content.ContentValues
import android.database.Cursor
import android.provider.MediaStore

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.album.getJsonColumSqlCondition
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil

object DBCoverUtils {
    /**
     * 通过cursor构建一个媒体项
     */
    @JvmStatic
    fun buildMediaItem(coverCursor: Cursor): MediaItem? {
        val idIndex = coverCursor.getColumnIndex(MediaStore.MediaColumns._ID)
        val mediaTypeIndex = coverCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
        // A missing _id or media_type column makes the row unusable, so null is returned before
        // any column is read at index -1.
        if (idIndex < 0 || mediaTypeIndex < 0) {
            GLog.e(TAG, null) { "buildMediaItem, idIndex = $idIndex,mediaTypeIndex = $mediaTypeIndex" }
            return null
        }
        val itemId = coverCursor.getInt(idIndex)
        // Only the video media type selects the video path; every other type, not just images, is
        // built under the image path, keyed by the row's _id.
        val path = if (coverCursor.getInt(mediaTypeIndex) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            SourceConstants.Local.PATH_ITEM_VIDEO.getChild(itemId)
        } else {
            SourceConstants.Local.PATH_ITEM_IMAGE.getChild(itemId)
        }
        val item = DataManager.getMediaObject(path) as MediaItem
        LocalMediaItem.loadOrUpdateItem(path, coverCursor)
        return item
    }

    /**
     * 从缓存表中查询相册的封面和排序方式
     * @param tableId 需要查询的相册id
     * @return 返回相册的排序方式和相册封面
     */
    @JvmStatic
    fun queryAlbumOrderAndCoverFromCache(tableId: Int): Pair<Int, CoverItem?> {
        // -1 and null are what the caller gets back when no row matches or the query throws.
        var order = -1
        var coverItem: CoverItem? = null
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(4)
                .setTableType(1)
                .setProjection(arrayOf("cover_info", "item_sort_type"))
                .setWhere("album_id = ? ")
                .setWhereArgs(arrayOf(tableId.toString()))
                .setConvert(CursorConvert())
                .build().exec()?.use {
                    var coverInfo: String? = null
                    // Only the first matching row is read; any further rows for the same album are
                    // ignored.
                    if (it.moveToNext()) {
                        val sortTypeIndex = it.getColumnIndex("item_sort_type")
                        val coverInfoIndex = it.getColumnIndex("cover_info")
                        order = it.getInt(sortTypeIndex)
                        coverInfo = it.getString(coverInfoIndex)
                    }
                    val filterList: TypeToken<List<CoverItem>> = object : TypeToken<List<CoverItem>>() {}
                    val list: List<CoverItem>? = JsonUtil.fromJson(coverInfo, filterList.type)
                    // cover_info holds a JSON list of CoverItem, and only its first entry is used
                    // as the cover.
                    coverItem = list?.firstOrNull()
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "queryCoverItemFromCache, error = ", e)
        }
        return Pair(order, coverItem)
    }

    /**
     * 根据封面信息从local表查询媒体项
     * @param item 封面信息
     * @param srcMediaItem 数据库查询到的媒体项
     * @return 封面信息数据不为空时，优先用封面信息的查询地址查询封面对应的媒体项
     * 为空或查询不到则直接用数据库查询到的媒体项
     */
    @JvmStatic
    fun queryCoverMediaItemFromLocal(
        item: CoverItem?,
        srcMediaItem: MediaItem
    ): MediaItem {
        if (item == null) {
            return srcMediaItem
        }
        // The path comparison is case-sensitive. An equal path or a null filePath means no extra
        // query, so the database item is returned as is.
        if (item.filePath.equals(other = srcMediaItem.filePath, ignoreCase = false) || item.filePath == null) {
            return srcMediaItem
        }
        // Falls back to srcMediaItem when no local row has that _data path or when the query
        // fails.
        return queryCoverMediaItemFromLocal(item.filePath!!) ?: srcMediaItem
    }

    /**
     * 更新封面缓存
     * @param coverItemList 封面信息列表
     * @param order 相册id，bucketId为空时作为更新条件
     * @param notify 变化后是否通知
     * @param bucketId 不为空时作为更新相册封面缓存的条件
     * @return 是否有数据被更新
     */
    @JvmStatic
    fun saveAlbumCoverInfoToDB(
        coverItemList: List<CoverItem>?, order: Int, notify: Boolean,
        bucketId: String = ""
    ): Boolean {
        if (coverItemList.isNullOrEmpty()) {
            return false
        }

        var result = 0
        try {
            val contentValues = ContentValues()
            contentValues.put("cover_info", JsonUtil.toJson(coverItemList))
            // The parameter named order is used as the album_id value here, the same key that
            // queryAlbumOrderAndCoverFromCache takes as tableId.
            var where = "album_id = $order"
            // A non-empty bucketId replaces the album_id condition entirely. It targets rows with
            // flag bit 1 set whose bucket_ids JSON column matches bucketId, so more than one row
            // can be updated.
            if (bucketId.isNotEmpty()) {
                where = "flags & 1 = 1"
                where += " and " + getJsonColumSqlCondition("bucket_ids", bucketId)
            }
            result = UpdateReq.Builder()
                .setDaoType(4)
                .setTableType(1)
                .addUriParameter("no-notify", if (notify) "0" else "1")
                .setWhere(where)
                .setConvert { contentValues }
                .build().exec().toInt()
        } catch (e: Throwable) {
            GLog.e(TAG, "saveAlbumCoverInfoToDB fail, error = ", e)
        }
        // True only if at least one row changed; an exception leaves result at 0, so it also
        // returns false.
        return result > 0
    }

    /**
     * 从local查询指定封面的媒体项
     * @param coverFilePath 封面文件地址
     * @return 查询到的媒体项
     */
    @JvmStatic
    fun queryCoverMediaItemFromLocal(coverFilePath: String): MediaItem? {
        var media: MediaItem? = null
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(LocalMediaItem.getProjection())
                .setWhere("_data = ? ")
                .setWhereArgs(arrayOf(coverFilePath))
                .setConvert(CursorConvert())
                .build().exec()?.use {
                    // Only the first row with an exact _data match is converted, and
                    // buildMediaItem can still return null for it.
                    if (it.moveToNext()) {
                        media = buildMediaItem(it)
                    }
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "queryCoverMediaItemFromLocal, error = ", e)
        }
        return media
    }


    private const val TAG = "CoverUtils"
}
