/*
 * Reconciles trashed rows of the local media table with the files that actually sit under the
 * .mediaTrash folder of internal storage. processAbnormalData starts a background job that first
 * runs classifyAbnormalDataRecycleData and then passes its AbnormalRecycleData result to
 * dealWithAbnormalRecycleData. Classification reads the whole disk tree and all trashed rows
 * before anything is written, so every fix-up works from that one snapshot. Recycle file names can
 * carry the original path with "@-@" standing for each path separator, and both getOriginalPath
 * and the recycle-time parsing rely on that layout.
 */
package com.oplus.gallery.recyclebinpage.abnormaldataprocess

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.oplus.aiunit.vision.AbnormalRecycleData
import com.oplus.aiunit.vision.AbnormalRecycleLogLambda
import com.oplus.aiunit.vision.ArrayListSizeAppender
import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.ContentValuesConverter8
import com.oplus.aiunit.vision.DeleteBatchByPath
import com.oplus.aiunit.vision.InsertLocalDbLog
import com.oplus.aiunit.vision.ListAppender
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.aiunit.vision.RecycleDataLog
import com.oplus.aiunit.vision.RestoreDataLog
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DirectoryTrashedAbnormalProcessor : IAbnormalDataProcessor {
    companion object {
        private const val TAG = "DirectoryTrashedAbnormalProcessor"

        /**
         * Root that collectFilePaths walks recursively; the lazy delegates defer the storage path
         * lookup until first use.
         */
        private val TRASHED_DIR by lazy {
            "${OplusEnvironment.getInternalPath()}/DCIM/.mediaTrash/"
        }

        /**
         * Fallback parent folder that getOriginalPath uses for image or video files whose name has
         * no "@-@" marker.
         */
        private val DEFAULT_ORIGINAL_DATA by lazy {
            "${OplusEnvironment.getInternalPath()}/Pictures/"
        }

        private val recycleDirFile by lazy { File(TRASHED_DIR) }

        /**
         * Limits queries to trashed local_media rows whose _data lies inside a .mediaTrash folder;
         * bracket() wraps the clause so it can be joined after another condition with AND.
         */
        private val TRASHED_WHERE by lazy {
            (DatabaseUtils.getOnlyTrashedWhere("local_media") + " AND _data LIKE \"%.mediaTrash%\"").bracket()
        }
    }

    /**
     * 收集所有文件路径到集合中，本函数将递归遍历所有文件夹
     * @param dir 文件夹
     * @param result 存放结果的集合
     */
    private fun collectFilePaths(dir: File, result: HashSet<String>) {
        // A missing folder or a null listFiles result adds nothing, so an absent recycle folder
        // yields an empty set and every trashed row then looks as if its file were lost.
        if (dir.exists()) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        collectFilePaths(file, result)
                    } else {
                        result.add(file.absolutePath)
                    }
                }
            }
        }
    }

    /**
     * Returns null only for a marker-less name that is neither image nor video; such files are
     * skipped during classification.
     */
    private fun getOriginalPath(recycleFilePath: String): String? {
        // The !! throws if no display name can be taken from the path.
        val displayName = FilePathUtils.getDisplayName(recycleFilePath)!!
        val idx = displayName.indexOf("@-@")
        return if (idx == -1) {
            val mimeType = MimeTypeUtils.getMimeType(recycleFilePath, null)
            if (MimeTypeUtils.isImage(mimeType) || MimeTypeUtils.isVideo(mimeType)) {
                DEFAULT_ORIGINAL_DATA + displayName
            } else {
                null
            }
        } else {
            // The substring starts at the marker itself, so the leading "@-@" becomes a separator:
            // "x.123@-@storage@-@a.jpg" gives "/storage/a.jpg", and with no marker "a.jpg" gives
            // DEFAULT_ORIGINAL_DATA + "a.jpg".
            displayName.substring(idx, displayName.length).replace("@-@", File.separator)
        }
    }

    private fun existsInDatabase(path: String): Boolean {
        // Counts rows whose _data equals the path exactly; true when at least one row matches.
        return ListAppender.createQueryBuilder(0, 0)
            .setProjection(arrayOf("count(*)"))
            .setWhere("_data = ? ")
            .setWhereArgs(arrayOf(path))
            .setConvert(CountAllConvert())
            .build()
            .exec() as Int > 0
    }

    private fun classifyAbnormalDataRecycleData(): AbnormalRecycleData {
        val result = AbnormalRecycleData()

        val files = HashSet<String>()
        collectFilePaths(recycleDirFile, files)

        // Maps each trashed row's recycle path to its _original_data; if two rows share a _data
        // value the later one wins.
        val data = HashMap<String, String>()
        (
            VisionUtils.execQuery(
                ListAppender.createQueryBuilder(0, 0)
                    .setProjection(arrayOf("_data", "_original_data"))
                    .setWhere(TRASHED_WHERE),
            ) as Cursor?
            ).use {
            it?.apply {
                val dataIndex = getColumnIndex("_data")
                val originalDataIndex = getColumnIndex("_original_data")
                while (moveToNext()) {
                    // The !! throws if a trashed row has a null _data or _original_data.
                    val recycledPath = getString(dataIndex)!!
                    val path = getString(originalDataIndex)!!
                    data[recycledPath] = path
                }
            }
        }
        // Removing matched paths here leaves in files only the disk entries that no trashed row
        // points to, which the next loop handles. A row whose recycle file is gone goes to
        // restoreDataMap when its original file exists and no row already uses that path,
        // otherwise to lostFileDataList.
        for ((key, value) in data) {
            if (files.contains(key)) {
                // 存在正常数据，无需处理
                files.remove(key)
            } else if (LogMessageBuilder.fileExists(value) && !existsInDatabase(value)) {
                // 表里有数据，但是文件丢失了，需要恢复
                result.restoreDataMap[key] = value
            } else {
                // 表里有数据，但是文件丢失且无法恢复，直接删除
                result.lostFileDataList.add(key)
            }
        }
        // A disk-only file whose original path is missing on disk but still present in the table
        // goes to recycleDataMap, so its existing row can be re-pointed at the recycle file; every
        // other such file becomes untracked.
        for (recyclePath in files) {
            val path = getOriginalPath(recyclePath) ?: continue
            if (!LogMessageBuilder.fileExists(path) && existsInDatabase(path)) {
                // 收纳盒存在数据，数据库的_data丢失了
                result.recycleDataMap[recyclePath] = path
            } else {
                result.untrackedFileList.add(recyclePath)
            }
        }
        GLog.d(TAG, 3, AbnormalRecycleLogLambda(result))
        return result
    }

    /**
     * Order matters: rows with lost files are deleted in batches of 100 before restore updates
     * run, then recycle updates, then untracked files, and finally trashed rows with media_id
     * above 0 are updated with OperationDispatcher.mediaIdZeroValues.
     */
    private fun dealWithAbnormalRecycleData(result: AbnormalRecycleData) {
        // 移除表里有数据，但是文件丢失的数据
        BatchProcess.doBatch(result.lostFileDataList, 100, DeleteBatchByPath)
        // 恢复表里有数据，但是文件丢失的数据
        run {
            // IntRef holds the success count so it can be passed by reference to RestoreDataLog.
            val count = Ref.IntRef()
            val consumedTime = System.currentTimeMillis()
            for ((key, value) in result.restoreDataMap) {
                // Points the row back at its original file and clears the trashed and recycle-date
                // fields, moving it out of the recycle bin.
                val updateValues = ContentValues().apply {
                    put("_data", value)
                    put("is_trashed", 0)
                    put("date_recycled", 0)
                    put("operation_time", System.currentTimeMillis())
                    put("invalid", 0)
                }
                val ret = UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere("_data = ? ")
                    .setWhareArgs(arrayOf(key))
                    .setConvert(ContentValuesConverter8(updateValues, 11))
                    .build()
                    .exec()
                // Only an update that touched exactly one row is counted; zero or several matches
                // are left out of the logged total.
                if (ret == 1) {
                    count.element++
                }
            }
            GLog.d(TAG, 3, RestoreDataLog(count, result.restoreDataMap, consumedTime))
        }
        // 恢复收纳盒存在数据，数据库的_data丢失的数据
        run {
            val count = Ref.IntRef()
            val consumedTime = System.currentTimeMillis()
            for ((key, value) in result.recycleDataMap) {
                val updateValues = ContentValues().apply {
                    put("_data", key)
                    put("is_trashed", 1)
                    put("invalid", 0)
                    put("date_recycled", System.currentTimeMillis())
                    put("operation_time", System.currentTimeMillis())
                    put("is_recycle_data_updated", 1)
                }
                // These rows are found by _original_data because their _data no longer names the
                // recycle file; each one is marked trashed again with its _data set to the file
                // found on disk.
                val ret = UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere("_original_data = ? ")
                    .setWhareArgs(arrayOf(value))
                    .setConvert(ContentValuesConverter8(updateValues, 12))
                    .build()
                    .exec()
                if (ret == 1) {
                    count.element++
                }
            }
            GLog.d(TAG, 3, RecycleDataLog(count, result.recycleDataMap, consumedTime))
        }
        // 处理收纳盒中存在文件，但回收站表中没有记录的数据
        for (path in result.untrackedFileList) {
            // Recomputed from the file name; a null result or an original that exists again means
            // the recycle copy is redundant and is deleted.
            val restorePath = getOriginalPath(path)
            when {
                restorePath == null -> {
                    // 无法得到原路径，直接删除
                    File(path).delete()
                }
                LogMessageBuilder.fileExists(restorePath) -> {
                    // 原文件仍存在，直接删除收纳盒中的文件
                    File(path).delete()
                }
                else -> {
                    val displayName = FilePathUtils.getDisplayName(path)!!
                    var dateRecycled = 0L
                    // The recycle time is read between the first "." and the "@-@" marker, so
                    // "a.123@-@storage@-@a.jpg" yields 123; a missing marker or a non-numeric part
                    // throws and is caught, leaving 0.
                    runCatching {
                        // 万一这里越界导致崩溃，那也捕获下
                        val recycledTime = displayName.substring(
                            displayName.indexOf(".") + 1,
                            displayName.indexOf("@-@"),
                        )
                        dateRecycled = recycledTime.toLong()
                    }.onFailure {
                        GLog.e(TAG, 3)
                    }

                    // A zero or negative parsed time falls back to the current time so the
                    // inserted row still has a recycle date.
                    if (dateRecycled <= 0) {
                        dateRecycled = System.currentTimeMillis()
                    }

                    val values = ContentValues().apply {
                        put("_data", path)
                        put("_original_data", restorePath)
                        put("date_recycled", dateRecycled)
                        put("is_recycle_data_updated", 1)
                        put("is_trashed", 1)
                        put("relative_path", FilePathUtils.getRelativePath(path))
                        put("title", FilePathUtils.getTitle(path))
                        put("_display_name", FilePathUtils.getDisplayName(path))
                        put("bucket_display_name", FilePathUtils.getBucketName(path))
                        put("bucket_id", FilePathUtils.getBucketId(path))

                        val file = File(path)
                        put("_size", file.length())
                        val lastModified = file.lastModified()
                        // date_modified is stored in seconds while datetaken keeps the file's
                        // millisecond timestamp.
                        put("date_modified", lastModified / 1000)
                        put("datetaken", lastModified)

                        // Only the bounds are decoded to fill width and height; orientation is
                        // fixed at 0.
                        val options = DecodeUtils.decodeBounds(path, null)
                        put("width", options.outWidth)
                        put("height", options.outHeight)
                        put("orientation", 0)

                        MimeTypeUtils.getMimeType(path, null)?.let { mimeType ->
                            put("mime_type", mimeType)
                            // mime_type and media_type are written only when a MIME type is found;
                            // media_type is 1 for images and 3 for anything else.
                            put("media_type", if (MimeTypeUtils.isImage(mimeType)) 1 else 3)
                        }
                        put("sync_status", 1)
                    }
                    // Unlike the updates above, this insert uses table type 32, and its result is
                    // only logged, never checked.
                    val ret = InsertReq.Builder()
                        .setDaoType(0)
                        .setTableType(32)
                        .setConvert(ContentValuesConvert(values))
                        .build()
                        .exec()
                    GLog.d(TAG, 3, InsertLocalDbLog(ret))
                }
            }
        }

        // 更新回收站内 media_id > 0 的数据
        ArrayListSizeAppender.newUpdateBuilder(0, 0)
            .setWhere(LogMessageBuilder.newLogBuilder("media_id > 0  AND ").append(TRASHED_WHERE).toString())
            .setConvert(OperationDispatcher.mediaIdZeroValues)
            .build()
            .exec()
    }

    override fun processAbnormalData(context: Context) {
        // Runs on the IO dispatcher, so the caller returns at once and neither ordering nor
        // failure is reported back.
        AppScope.launch(Dispatchers.IO) {
            // Every pass waits two seconds before it reads the disk or the database.
            delay(2000)
            val startTime = System.currentTimeMillis()
            val result = classifyAbnormalDataRecycleData()
            dealWithAbnormalRecycleData(result)
            GLog.d(TAG, 3) {
                ConsumedTimeLog.appendCost(startTime, LogMessageBuilder.newLogBuilder("processAbnormalData, cost = "))
            }
        }
    }
}
