/*
 * Static read and write helpers over two tables, one of shared albums and one of shared media,
 * built on the BaseProviderUtils calls and the dbaccess request builders. For uploads, albums are
 * visited in priority order, then save time. The first album with pending media yields the rows
 * that share its earliest create_time, and later calls record file_id, global_id, check status and
 * retry counts on those rows by _id. Deletion is two-step: delete flags rows, drops at once those
 * that never got a global_id, and leaves the rest for getNeedDeleteDataById, deleteLocalData or
 * cancelToBeDel. Cursor readers close their cursor in finally and fall back to a default when
 * UnsupportedOperationException is thrown.
 */
package com.oplus.sharealbum.helper

import android.content.ContentValues
import android.database.Cursor
import com.oplus.aiunit.vision.ContentValuesConverter8
import com.oplus.aiunit.vision.ContentValuesHelper
import com.oplus.aiunit.vision.UpdateReqHelper
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DataReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils

object SharedDataProviderUtils : BaseProviderUtils() {
    private const val TAG = "SharedDataProviderUtils"

    /**
     * Passed with every request here; the table constant that goes with it picks either the album
     * table or the media table.
     */
    private const val DAO_TYPE = 0
    private const val TABLE_SHARED_ALBUMS = 28
    private const val TABLE_SHARED_MEDIA = 29

    @JvmStatic
    fun getShareAlbumEntityList(ids: List<String>): List<SharedAlbumEntity> {
        // The clause is built from ids.size and the ids are bound in list order, so the
        // placeholder count and the argument array must stay in step.
        val idKeyword = getWhereForInKeyword(ids.size, "_id")
        val args: Array<String> = ids.toTypedArray()
        val cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, idKeyword.toString(), args, null)
        return SharedAlbumEntity.getSharedAlbumEntities(cursor)
    }

    @JvmStatic
    fun getAllSharedAlbums(): List<String> {
        // Only _id is selected, which is why getAlbumIdListFromCursor can read column 0; oldest
        // save_time comes first.
        val cursor = query(DAO_TYPE, TABLE_SHARED_ALBUMS, arrayOf("_id"), null, null, "save_time ASC ")
        return getAlbumIdListFromCursor(cursor)
    }

    @JvmStatic
    fun getAllSharedAlbumsByPriority(): List<String> {
        // Smaller priority values sort first and save_time breaks ties, so raising an album's
        // value in decreasePriority moves it later in this list.
        val cursor = query(DAO_TYPE, TABLE_SHARED_ALBUMS, arrayOf("_id"), null, null, "priority,save_time ASC ")
        return getAlbumIdListFromCursor(cursor)
    }

    @JvmStatic
    fun getNeedUploadIOData(): List<SharedAlbumEntity> {
        // Walks albums in priority order and returns the first non-empty batch, so pending media
        // in later albums waits until earlier albums have none.
        val albumIds = getAllSharedAlbumsByPriority()
        for (albumId in albumIds) {
            // The subquery finds the earliest create_time among pending rows, and the outer query
            // repeats the same filters so that rows at that time which already have a file_id are
            // left out. Example: pending rows at 100, 100 and 200 return the two rows at 100.
            val where = buildString {
                append("album_id = ? ")
                append(" AND create_time = ")
                append("( SELECT create_time FROM shared_media ")
                append("WHERE album_id = ? ")
                append(" AND file_id IS NULL ")
                append("AND file_check != 4 ")
                append("AND file_check != 3 ")
                append("ORDER BY create_time ASC LIMIT 1) ")
                append("AND file_id IS NULL ")
                append("AND file_check != 4 ")
                append("AND file_check != 3")
            }
            // albumId is bound twice because it appears once in the outer clause and once in the
            // subquery.
            val args: Array<String> = arrayOf(albumId, albumId)
            val cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, where, args, null)
            val medias = SharedAlbumEntity.getSharedAlbumEntities(cursor)
            if (medias.isNotEmpty()) {
                return medias
            }
        }
        return emptyList()
    }

    @JvmStatic
    fun hasSharedDirtyData(): Boolean {
        // Any row that is flagged deleted, already has a file_id and does not have file_check 4
        // counts as dirty; finding one returns true without the second query.
        val deleteClause = "is_delete = 1 " +
            " AND file_id IS NOT NULL" +
            " AND file_check != 4"
        val deleteCursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, deleteClause, null, null)
        val deleteEntity = SharedAlbumEntity.getSharedAlbumEntities(deleteCursor)
        if (deleteEntity.isNotEmpty()) {
            return true
        }
        // Reached only when the deleted-row check found nothing.
        val dirtyClause = "album_id IS NULL OR global_id IS NULL " +
            "AND file_check != 4"
        val dirtyCursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, dirtyClause, null, null)
        val dirtyEntity = SharedAlbumEntity.getSharedAlbumEntities(dirtyCursor)
        return dirtyEntity.isNotEmpty()
    }

    @JvmStatic
    fun getNeedUploadMetaData(albumId: String, createTime: Long): List<SharedAlbumEntity> {
        val where = buildString {
            append("album_id = ? ")
            append(" AND create_time = ? ")
            append(" AND global_id IS NULL ")
            append("AND file_check != 4 ")
            append("AND file_check != 3")
        }
        val args: Array<String> = arrayOf(albumId, createTime.toString())
        val cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, where, args, null)
        return SharedAlbumEntity.getSharedAlbumEntities(cursor)
    }

    @JvmStatic
    fun getNeedDeleteDataById(albumId: String): List<SharedAlbumEntity> {
        val where = buildString {
            append("album_id = ? ")
            append(" AND global_id IS NOT NULL ")
            append("AND is_delete = 1 ")
        }
        val args: Array<String> = arrayOf(albumId)
        val cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, null, where, args, null)
        return SharedAlbumEntity.getSharedAlbumEntities(cursor)
    }

    @JvmStatic
    fun cancelToBeDel(albumId: String, globalIdList: List<String>) {
        if (globalIdList.isEmpty()) {
            return
        }
        val reqs = mutableListOf<DataReq<*>>()
        globalIdList.forEach {
            val values = ContentValues()
            values.put("is_delete", false)
            val whareArgs: Array<String> = arrayOf(albumId, it)
            val req = UpdateReqHelper.newUpdateBuilder(DAO_TYPE, TABLE_SHARED_MEDIA, "album_id = ? " +
                    " AND global_id = ? ")
                .setWhareArgs(whareArgs)
                .setConvert(ContentValuesConvert(values))
                .build()
            reqs.add(req)
        }
        BatchReq.Builder().addDataReqs(reqs).build().exec()
    }

    @JvmStatic
    fun delete(ids: List<String>) {
        val where = getWhereForInKeyword(ids.size, "_id").toString()
        val whareArgs: Array<String> = ids.toTypedArray()
        val values = ContentValues()
        values.put("is_delete", true)
        UpdateReq.Builder()
            .setDaoType(DAO_TYPE)
            .setTableType(TABLE_SHARED_MEDIA)
            .setConvert(ContentValuesConverter8(values, 17))
            .setWhere(where)
            .setWhareArgs(whareArgs)
            .build()
            .exec()
        DeleteReq.Builder()
            .setDaoType(DAO_TYPE)
            .setTableType(TABLE_SHARED_MEDIA)
            .setWhere("global_id IS NULL" +
                " AND is_delete = 1 ")
            .build()
            .exec()
    }

    @JvmStatic
    fun clearHasDeleteData(filePath: String) {
        val where = "file_path = ? " + " AND global_id IS NULL " +
            "AND file_id IS NULL"
        val args: Array<String> = arrayOf(filePath)
        delete(DAO_TYPE, TABLE_SHARED_MEDIA, where, args)
    }

    @JvmStatic
    fun deleteLocalData(albumId: String, globalIdList: Set<String>) {
        if (globalIdList.isEmpty()) {
            return
        }
        val reqs = mutableListOf<DataReq<*>>()
        globalIdList.forEach {
            val whareArgs: Array<String> = arrayOf(albumId, it)
            val req = DeleteReq.Builder()
                .setDaoType(DAO_TYPE)
                .setTableType(TABLE_SHARED_MEDIA)
                .setWhere("album_id = ? " +
                    " AND global_id = ? ")
                .setWhereArgs(whareArgs)
                .build()
            reqs.add(req)
        }
        BatchReq.Builder().addDataReqs(reqs).build().exec()
    }

    @JvmStatic
    fun deleteHasUploadData(albumId: String, list: List<SharedAlbumEntity>) {
        val reqs = mutableListOf<DataReq<*>>()
        if (list.isEmpty()) {
            return
        }
        list.forEach {
            val whareArgs: Array<String> = arrayOf(albumId, it.itemId)
            val req = DeleteReq.Builder()
                .setDaoType(DAO_TYPE)
                .setTableType(TABLE_SHARED_MEDIA)
                .setWhere("album_id = ? " +
                    " AND _id = ? ")
                .setWhereArgs(whareArgs)
                .build()
            reqs.add(req)
        }
        BatchReq.Builder().addDataReqs(reqs).build().exec()
    }

    @JvmStatic
    fun getFailCountByItem(itemId: String): Int {
        var retryCount = 0
        val columns: Array<String> = arrayOf("retry_count")
        val args: Array<String> = arrayOf(itemId)
        var cursor: Cursor? = null
        try {
            cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, columns, "_id = ? ", args, null)
            if (null != cursor && cursor.moveToFirst()) {
                retryCount = cursor.getInt(0)
            }
        } catch (e: UnsupportedOperationException) {
            GLog.e(TAG, "getFailCountByItem", e)
        } finally {
            IOUtils.closeQuietly(cursor)
        }

        return retryCount
    }

    @JvmStatic
    fun updateFailCount(itemId: String, failCount: Int) {
        val values = ContentValues()
        values.put("retry_count", failCount)
        update(DAO_TYPE, TABLE_SHARED_MEDIA, values, "_id = ? ", arrayOf(itemId))
    }

    @JvmStatic
    fun updateGlobalId(matchIds: Map<String, String>) {
        val reqs = mutableListOf<DataReq<*>>()
        if (matchIds.isEmpty()) {
            return
        }
        matchIds.forEach {
            val nowTime = System.currentTimeMillis()
            val values = ContentValuesHelper.contentValuesOf("global_id", it.value)
            values.put("upload_time", nowTime)
            val where: Array<String> = arrayOf(it.key)
            val req = UpdateReqHelper.newUpdateBuilder(DAO_TYPE, TABLE_SHARED_MEDIA, "_id = ? ")
                .setWhareArgs(where)
                .setConvert(ContentValuesConvert(values))
                .build()
            reqs.add(req)
        }
        BatchReq.Builder().addDataReqs(reqs).build().exec()
    }

    @JvmStatic
    fun updateFileIdAndExtra(itemId: String, fileId: String, checkPayload: String) {
        val values = ContentValues()
        values.put("file_id", fileId)
        values.put("check_payload", checkPayload)
        update(DAO_TYPE, TABLE_SHARED_MEDIA, values, "_id = ? ", arrayOf(itemId))
    }

    @JvmStatic
    fun updateCheckStatus(itemId: String, status: Int) {
        val values = ContentValues()
        values.put("file_check", status)
        update(DAO_TYPE, TABLE_SHARED_MEDIA, values, "_id = ? ", arrayOf(itemId))
    }

    @JvmStatic
    fun clearFileId(itemIds: List<String>) {
        if (itemIds.isEmpty()) {
            return
        }
        itemIds.forEach {
            update(DAO_TYPE, TABLE_SHARED_MEDIA, ContentValuesHelper.contentValuesOf("file_id", ""), "_id = ? ", arrayOf(it))
        }
    }

    @JvmStatic
    fun resetSharedMediaUploadState(ids: List<String>) {
        val where = getWhereForInKeyword(ids.size, "_id").toString()
        val whereArgs: Array<String> = ids.toTypedArray()
        val values = ContentValues()
        values.put("file_check", 0)
        values.put("retry_count", 0)
        BaseProviderUtils.update(DAO_TYPE, TABLE_SHARED_MEDIA, values, where, whereArgs)
    }

    @JvmStatic
    fun queryAlbum(id: String): SharedAlbumResponse? {
        val response = QueryReq.Builder<List<SharedAlbumResponse>>()
            .setDaoType(DAO_TYPE)
            .setTableType(TABLE_SHARED_ALBUMS)
            // quotes are doubled so the id stays a single SQL string literal
            .setWhere("_id" + " = " + "'" + id.replace("'", "''") + "'")
            .setConvert(Cursor2SharedAlbumListConvert())
            .build()
            .exec() as List<*>?
        return if (!response.isNullOrEmpty()) response[0] as SharedAlbumResponse? else null
    }

    @JvmStatic
    fun getAlbumIdListFromCursor(cursor: Cursor?): List<String> {
        try {
            if (null != cursor && cursor.count > 0) {
                val list = mutableListOf<String>()
                while (cursor.moveToNext()) {
                    val albumId = cursor.getString(0)
                    list.add(albumId)
                }
                return list
            }
            return emptyList()
        } catch (e: UnsupportedOperationException) {
            GLog.e(TAG, "getAlbumIdListByCursor", e)
        } finally {
            IOUtils.closeQuietly(cursor)
        }
        return emptyList()
    }

    @JvmStatic
    fun isFamilyAtlas(albumId: String): Boolean {
        var cursor: Cursor? = null
        var type = 1
        try {
            cursor = query(DAO_TYPE, TABLE_SHARED_ALBUMS, arrayOf("album_type"), "_id = ? ", arrayOf(albumId), null)
            type = if (null != cursor && cursor.moveToFirst()) cursor.getInt(0) else 1
        } catch (e: UnsupportedOperationException) {
            GLog.e(TAG, "isFamilyAtlas", e)
        } finally {
            IOUtils.closeQuietly(cursor)
        }
        return type == 2
    }

    @JvmStatic
    fun getCreateTimeById(albumId: String): List<Long> {
        val columns: Array<String> = arrayOf("create_time")
        val where = "album_id = ? "
        val args: Array<String> = arrayOf(albumId)
        val orderBy = "create_time ASC "
        val cursor = query(DAO_TYPE, TABLE_SHARED_MEDIA, columns, where, args, orderBy)
        try {
            if (null == cursor || cursor.count <= 0) {
                GLog.e(TAG, "getCreateTimeByCursor cursor is null")
                return emptyList()
            }
            val list = mutableListOf<Long>()
            var createTime: Long
            while (cursor.moveToNext()) {
                createTime = cursor.getLong(0)
                if (!list.contains(createTime)) {
                    list.add(createTime)
                }
            }
            return list
        } catch (e: UnsupportedOperationException) {
            GLog.e(TAG, "getCreateTimeByCursor", e)
        } finally {
            IOUtils.closeQuietly(cursor)
        }
        return emptyList()
    }

    @JvmStatic
    fun getPriorityByAlbumId(albumId: String): Int {
        var priority = 1
        val columns: Array<String> = arrayOf("priority")
        val where = "_id = ? "
        val args: Array<String> = arrayOf(albumId)
        var cursor: Cursor? = null
        try {
            cursor = query(DAO_TYPE, TABLE_SHARED_ALBUMS, columns, where, args, null)
            if (null != cursor && cursor.moveToFirst()) {
                priority = cursor.getInt(0)
            }
        } catch (e: UnsupportedOperationException) {
            GLog.e(TAG, "getPriorityByAlbumId", e)
        } finally {
            IOUtils.closeQuietly(cursor)
        }
        return priority
    }

    @JvmStatic
    fun decreasePriority(albumId: String?) {
        if (null == albumId || albumId.isEmpty()) {
            return
        }
        val priority = getPriorityByAlbumId(albumId) + 1
        val values = ContentValues()
        values.put("priority", priority)
        update(DAO_TYPE, TABLE_SHARED_ALBUMS, values, "_id = ? ", arrayOf(albumId))
    }
}
