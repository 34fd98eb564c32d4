/*
 * Updates and deletes MediaStore records for synced files, picking the approach by Android
 * version. On Android R and later, a batch update becomes a rescan of the files' paths and
 * path-based deletion does nothing. Below R, updates go out as one batch of UpdateReq objects.
 * Deleting downloads first builds media URIs from the local sync records, then deletes them in
 * pages, then removes the local records. generateUri must run before those local records are
 * deleted, because it reads the media ids from them.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.db

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.dao.MediaStoreDbDao
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileDeletionTrace
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Reads and updates media store records.
 */
object MediaStoreDataVisitor {

    private const val TAG = "MediaStoreDataVisitor"

    /**
     * Page size for deletions: 250 items are processed as pages of 100, 100 and 50.
     */
    private const val DELETE_NUM_LIMIT = 100

    /**
     * True whenever sandbox mode is off; nothing else is checked.
     */
    @JvmStatic
    val isSupportManageFile: Boolean
        get() = !SandBoxUtils.isSandboxMode()

    /**
     * Returns how many updates were handled, or 0 for an empty map.
     */
    @JvmStatic
    fun applyBatchUpdateToMedia(valuesList: Map<ImageFile, ContentValues>): Int {
        if (CollectionConvertUtils.isEmpty(valuesList)) {
            return 0
        }
        // On R and later the ContentValues are never written: only the paths are rescanned, and
        // the map size is returned whatever the scan does.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            val entityList = valuesList.keys.toList()
            val dataList = arrayListOf<String>().apply {
                entityList.forEach {
                    add(it.mData)
                }
            }
            MediaStoreScannerHelper.notifyMediaMultiDirScanR(dataList)
            return valuesList.size
        }
        // not Android R

        val reqs = arrayListOf<UpdateReq>()
        valuesList.forEach { entry ->
            val key = entry.key
            val values = entry.value
            val contentUri = MediaStoreUriHelper.getInsertContentUri(key.mData, key.isImage())
            val tableType = MediaStoreDbDao.getTableTypeByUri(contentUri)
            // A -1 table type skips the entry, so fewer requests than map entries can be built;
            // the log below shows both counts.
            if (tableType == -1) {
                // ignore error table.
                return@forEach
            }
            val where = MediaColumns.DATA + " = ? "
            // Rows are matched by the system path, but DATA is rewritten to the primary path when
            // the two differ.
            val systemPath = MultiAppUtils.convertToSystemPath(key.mData)
            val whereArgs = arrayOf(systemPath)
            val volumeName = FilePathUtils.getSystemVolumeName(key.mData)
            val contentValues = ContentValues().apply {
                // The caller's values are copied first, so the DATA override put after them wins.
                putAll(values)
                val primaryPath = MultiAppUtils.convertLocalToPrimaryDir(key.mData)
                if (systemPath != primaryPath) {
                    put(MediaColumns.DATA, primaryPath)
                }
            }
            val req = UpdateReq.Builder()
                .setWhere(where)
                .setWhareArgs(whereArgs)
                .setDaoType(3)
                .setVolumeName(volumeName)
                .setTableType(tableType)
                .setConvert(ContentValuesConvert(contentValues))
                .build()
            reqs.add(req)
        }
        GLog.d(TAG) {
            "applyBatchUpdateToMedia, valuesList=${valuesList.size}, reqs=${reqs.size}"
        }
        val batchResults = BatchReq.Builder()
            .setDaoType(3)
            .addDataReqs(reqs)
            .build().exec()
        // This is the number of batch results, not the number of rows changed.
        return batchResults.size
    }

    /**
     * 通过路径删除媒体库中的记录。
     */
    @JvmStatic
    fun deleteMediaFileByPathQ(list: List<String>?) {
        // Only runs below Android R; on R and later nothing is deleted here.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            return
        }
        val tmpList = list?.toMutableList()
        // Each page of at most 100 paths builds an IN clause with one placeholder per path.
        BatchProcess.doPagination(tmpList, DELETE_NUM_LIMIT) { pageItem: List<String> ->
            deleteMediaFile(
                BaseProviderUtils.getWhereForInKeyword(pageItem.size, MediaColumns.DATA).toString(),
                pageItem.toTypedArray()
            )
        }
    }

    /**
     * 同步删除下载的文件，包括媒体库，file_table
     */
    fun syncDownloadDelete(context: Context, deleteData: List<ImageFile>) {
        if (CollectionConvertUtils.isEmpty(deleteData)) {
            return
        }
        GLog.d(TAG) {
            "syncDownloadDelete, deleteData=${deleteData.size}"
        }
        val deleteLocalList = arrayListOf<ImageFile>()
        deleteData.forEach {
            deleteLocalList.add(it)
            // A trace is submitted for every file before any deletion, so it is recorded even when
            // the deletion later fails.
            CloudFileDeletionTrace.getInstance(context).submitTraceRequest(it.mData,
                "MediaDelete",
                "SyncDelete", true)
        }
        // 删除媒体库记录及本地记录
        if (!CollectionConvertUtils.isEmpty(deleteLocalList)) {
            BatchProcess.doPagination(deleteLocalList.toMutableList(), DELETE_NUM_LIMIT) { pageItem: List<ImageFile> ->
                val uris = generateUri(pageItem)
                val count = deleteMediaByUri(uris)
                // Only a page whose URIs were built but whose batch returned 0 results is dropped.
                // For example, if applyBatch throws for a page of 100, those 100 records are not
                // deleted locally. A page that yields no URIs still has its local records deleted.
                if (uris.isNotEmpty() && (count == 0)) {
                    deleteLocalList.removeAll(pageItem)
                }
                // The lambda's value is the page's result count, handed back to doPagination.
                count
            }
            // Local records of a page whose media batch failed are kept, so the media ids
            // they hold stay available for a later deletion.
            LocalSyncDataVisitor.batchDeleteByImageFiles(deleteLocalList.toMutableList())
            // The count is taken after failed pages were removed, so it is the number of local
            // records sent for deletion.
            GLog.i(TAG, "deleteMediaAndLocal, delete records count:${deleteLocalList.size}")
        }
    }

    /**
     * 批量删除指定 uri 的媒体库记录，返回批处理结果数
     */
    internal fun deleteMediaByUri(uriList: List<Uri>): Int {
        if (CollectionConvertUtils.isEmpty(uriList)) {
            return 0
        }
        val operations = arrayListOf<ContentProviderOperation>()
        uriList.forEach {
            operations.add(ContentProviderOperation.newDelete(it).build())
        }
        val contentResolver = ContextGetter.context.contentResolver
        var results = arrayOf<ContentProviderResult>()
        // Any exception is logged and swallowed. results then stays empty, so 0 is returned and
        // the caller treats the page as failed.
        runCatching {
            // All deletions go to the "media" authority in one batch, so a thrown exception leaves
            // no results for the whole page.
            results = contentResolver.applyBatch("media", operations)
        }.exceptionOrNull()?.let {
            GLog.e(TAG, "deleteMediaByUri, exception:", it)
        }
        return results.size
    }

    private fun deleteMediaFile(where: String, whereArgs: Array<String>): Int {
        return BaseProviderUtils.delete(3, 0, where, whereArgs)
    }

    /**
     * 根据本地记录中的路径、媒体类型和媒体 id 生成媒体库 uri
     */
    internal fun generateUri(imageFiles: List<ImageFile>): List<Uri> {
        if (CollectionConvertUtils.isEmpty(imageFiles)) {
            return emptyList()
        }
        val uriList = arrayListOf<Uri>()
        val paths = CloudSyncProviderUtils.imageListToPathArray(imageFiles)
        val projection = arrayOf(MediaColumns.DATA, "media_type", "media_id")
        // A null path array gives an IN clause with zero placeholders.
        val where = BaseProviderUtils.getWhereForInKeyword(paths?.size ?: 0, MediaColumns.DATA).toString()
        // The query reads the local sync records, not MediaStore, to get each file's media type
        // and media id.
        LocalSyncDataVisitor.query(projection, where, paths, null).use { cursor ->
            if (cursor == null) {
                return emptyList()
            }
            val dataIndex = cursor.getColumnIndex(MediaColumns.DATA)
            val mediaTypeIndex = cursor.getColumnIndex("media_type")
            val mediaIdIndex = cursor.getColumnIndex("media_id")
            while (cursor.moveToNext()) {
                val data = cursor.getString(dataIndex)
                val mediaType = cursor.getString(mediaTypeIndex)
                val mediaId = cursor.getString(mediaIdIndex)
                // A null media_type throws here. A URI is added only when the helper returns
                // non-null, so the list can be shorter than the input and follows cursor order.
                MediaStoreUriHelper.getMediaUri(data, mediaId, mediaType!!.toInt())?.let {
                    uriList.add(it)
                }
            }
        }
        return uriList
    }
}
