/*
 * Moves recycle-bin entries from a legacy SQLite database into the media store and the gallery's
 * recycle-media table, once per device. upgradeRecycleData drives the run: openRecycleDataCursor
 * reads the legacy rows, and collectUpgradeValues turns each row into ContentValues that point at
 * a restore path. Each batch of files is then copied into the media store as trashed, looked up
 * again by media id, and written back through update or insert requests in one batch. Progress is
 * kept as an integer in shared preferences through setUpgradeStatus and isUpgradeEnd. Observers of
 * the recycle-media URI are notified when rows are found and when the run ends.
 */
package com.oplus.gallery.recyclebinpage

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase
import android.provider.MediaStore
import android.text.TextUtils
import com.oplus.aiunit.vision.RecycleMediaDbAccess
import com.oplus.aiunit.vision.RecycleMediaInsertAccess
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.database.migrate.MigrateManager
import com.oplus.gallery.foundation.database.migrate.RecycleMediaToGalleryMediaMigrate
import com.oplus.gallery.foundation.database.migrate.store.MigrateMediaStore
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DataReq
import com.oplus.gallery.foundation.fileaccess.MediaStoreAccessImp
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecycleUpgrade {
    /**
     * Returns every row of the legacy recycle-bin table, or null when the database file is absent
     * or opening or querying fails; the caller owns the cursor and must close it, which also
     * closes the database.
     */
    fun openRecycleDataCursor(): Cursor? {
        val dbFile = ContextGetter.context.getDatabasePath(RECYCLE_DATA_DB_PATH)
        return if (dbFile != null && dbFile.exists()) try {
            val db = SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READONLY)
            try {
                // The wrapper ties the database's lifetime to the cursor: closing the cursor first
                // closes the cursor itself, then the read-only database it was read from.
                object : CursorWrapper(
                    db.query(
                        /* table = */ RECYCLE_DATA_TABLE_RECYCLEBIN,
                        /* columns = */ null,
                        /* selection = */ null,
                        /* selectionArgs = */ null,
                        /* groupBy = */ null,
                        /* having = */ null,
                        /* orderBy = */ null
                    )
                ) {
                    override fun close() {
                        super.close()
                        db.close()
                    }
                }
            } catch (throwable: Throwable) {
                // If the query throws, no wrapper exists yet to close the database, so it is
                // closed here before rethrowing to the outer handler, which logs and returns null.
                db.close()
                throw throwable
            }
        } catch (throwable: Throwable) {
            GLog.d(TAG, LOG_FLAG) { "getNeedUpgradeRecycleDataCursor $throwable" }
            null
        } else null
    }

    /**
     * Reads all remaining rows of the cursor and returns them as ContentValues whose DATA,
     * DISPLAY_NAME and TITLE point at a restore path derived from the original path; when the
     * cursor has no rows it records the finished status and returns null.
     */
    fun collectUpgradeValues(cursor: Cursor, context: Context): ArrayList<ContentValues>? {
        return if (cursor.count > 0) {
            setUpgradeStatus(IS_UPGRADING)
            // Marks the status as in progress (2) and notifies observers of the recycle-media URI
            // before any rows are built.
            context.contentResolver.notifyChange(MigrateMediaStore.RecycleMedia.getContentUri(), null)
            ArrayList<ContentValues>().also { contentValuesList ->
                val originalFilePathIndex = cursor.getColumnIndex("_data").let {
                    if (it == -1) {
                        cursor.getColumnIndex("original_file_path")
                    } else {
                        it
                    }
                }
                while (cursor.moveToNext()) {
                    val cv = RecycleMediaEntry.buildAllColums(cursor)
                    // The restore target is computed from the original path rather than copied
                    // from it, and all three name columns are then derived from that one path so
                    // they stay consistent.
                    val restoreNewFile = FileOperationUtils.getRestoreNewFile(cursor.getString(originalFilePathIndex))
                    val path = restoreNewFile.filePath
                    cv.put(MediaStore.MediaColumns.DATA, path)
                    cv.put(MediaStore.MediaColumns.DISPLAY_NAME, FilePathUtils.getDisplayName(path))
                    cv.put(MediaStore.MediaColumns.TITLE, FilePathUtils.getTitle(path))
                    contentValuesList.add(cv)
                }
            }.also {
                GLog.d(TAG, LOG_FLAG) {
                    "getNeedUpgradeContentValuesList contentValuesList.size = ${it.size}"
                }
            }
        } else {
            // IS_UPGRADED has the same value as IS_UPGRADE_STATUS_END (both 3), so an empty table
            // makes isUpgradeEnd return true from then on.
            setUpgradeStatus(IS_UPGRADED)
            null
        }
    }

    fun setUpgradeStatus(statusEnd: Int) {
        ComponentPrefUtils.getSp(ContextGetter.context).edit().apply {
            putInt(KEY_IS_UPGRADE_STATUS, statusEnd)
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so a later read in the same process already sees the new status.
            apply()
        }
    }

    /**
     * True only when the stored status is 3; a missing key reads as 1, and a status of 2 (in
     * progress) also counts as unfinished, so an interrupted run is attempted again on the next
     * call.
     */
    fun isUpgradeEnd(): Boolean {
        return ComponentPrefUtils.getSp(ContextGetter.context)
            .getInt(KEY_IS_UPGRADE_STATUS, KEY_IS_UPGRADE_STATUS_DEFAULT) == IS_UPGRADE_STATUS_END
    }

    /**
     * Does all of its work synchronously inside the call: file copies, media-store queries,
     * database writes and file deletions.
     */
    fun upgradeRecycleData(context: Context) {
        // Unless the device runs Android R or later and MigrateManager reports its migration done,
        // nothing happens and no status is written, so a later call can try again.
        if (!(ApiLevelUtil.isAtLeastAndroidR() && MigrateManager.getInstance().isMigrateDone)) {
            return
        }
        if (isUpgradeEnd()) {
            GLog.d(TAG, LOG_FLAG) { "upgradeRecycleData isUpgradeFinished so return " }
            return
        }

        // 查询需要迁移的ContentValues列表
        GLog.d(TAG, "upgradeRecycleData start")
        // Any failure while reading the legacy table becomes null here, which skips the copy loop
        // but still marks the upgrade finished at the end.
        val needUpgradeContentValuesList: ArrayList<ContentValues>? = try {
            val timeStart = System.currentTimeMillis()
            // use closes the wrapped cursor, and with it the legacy database, before copying
            // starts, so from here on the rows exist only in this list.
            openRecycleDataCursor()?.use { cursor ->
                collectUpgradeValues(cursor, context).also {
                    GLog.d(TAG, LOG_FLAG) {
                        "getNeedUpgradeContentValuesList costTime = ${System.currentTimeMillis() - timeStart}"
                    }
                }
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, LOG_FLAG) { "upgradeRecycleData getNeedUpgradeContentValuesList error: $throwable" }
            null
        }
        if (!needUpgradeContentValuesList.isNullOrEmpty()) {
            // Rows are taken from the front in batches of at most BATCH_LIST_SIZE; for 120 rows
            // the batches hold 50, 50 and 20, and the loop ends once the list is empty.
            while (needUpgradeContentValuesList.isNotEmpty()) {
                val sublist = ArrayList<ContentValues>()
                repeat(minOf(needUpgradeContentValuesList.size, BATCH_LIST_SIZE)) {
                    val bean = needUpgradeContentValuesList.removeAt(0)
                    val recycleDataPath = bean.getAsString("_recycle_data")
                    // Rows whose recycled-file path is empty, or whose file no longer exists, are
                    // dropped without any record being written.
                    if (!TextUtils.isEmpty(recycleDataPath) && LogTextBuilderUtils.fileExists(recycleDataPath)) {
                        val targetPath = bean.getAsString(MediaStore.MediaColumns.DATA)
                        val mediaType = bean.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE)
                        val mediaCv = RecycleMediaEntry.buildMediaCvFromRecycled(bean)
                        // The copy is registered in the media store as trashed, and the image flag
                        // is set only for rows of MEDIA_TYPE_IMAGE.
                        mediaCv.put(MediaStore.MediaColumns.IS_TRASHED, 1)

                        // The source file is kept and any existing file at the target is
                        // overwritten; the old recycled file is deleted only after the database
                        // batch below.
                        val renameRequest = RenameToFileRequest.Builder()
                            .setSrcFile(File(recycleDataPath))
                            .setCoverFile(true)
                            .setTargetFile(File(targetPath))
                            .setImage(mediaType != null && mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                            .setContentValues(mediaCv)
                            .setIsDeleteSrcFile(false)
                            .builder()
                        val fileResponse = MediaStoreAccessImp.getInstance().renameTo(context, renameRequest)
                        // Only copies that produced a media-store URI go on; the numeric id at the
                        // end of that URI is stored as media_id so it can be joined with the query
                        // below.
                        if (fileResponse != null && fileResponse.uri != null) {
                            bean.put("media_id", ContentUris.parseId(fileResponse.uri))
                            sublist.add(bean)
                        }
                    }
                }
                if (sublist.isEmpty()) {
                    GLog.d(TAG, LOG_FLAG) { "upgradeRecycleData renamed contentValues list is empty" }
                } else {
                    // media_id was stored as the Long from parseId and is read back with
                    // getAsString, so the list and the map use the same decimal string that the
                    // query cursor returns for _id.
                    val mediaIdList = ArrayList<String>()
                    val mediaIdMap = HashMap<String, ContentValues>()
                    for (bean in sublist) { // 构建BeanMap
                        val mediaId = bean.getAsString("media_id")
                        mediaIdList.add(mediaId)
                        mediaIdMap[mediaId!!] = bean
                    }
                    // 使用mediaIdList查询媒体库中的文件路径
                    val cqMap: HashMap<String, String>? = if (mediaIdList.isNotEmpty()) {
                        try {
                            val queryArgs = IRecycleOperation.getIsTrashedBundleByMediaIdList(mediaIdList)
                            // The camera-quick-uri column is requested only when the configuration
                            // supports it; otherwise getColumnIndex returns -1 below and every row
                            // is treated as having no such URI.
                            val projection = if (ConfigAbilityWrapper.getBoolean(
                                    "is_support_media_store_camera_quick_uri"
                                )
                            ) {
                                arrayOf(
                                    "_id",
                                    "_data",
                                    "_camera_quick_uri"
                                )
                            } else {
                                arrayOf(
                                    "_id",
                                    "_data"
                                )
                            }
                            // The query arguments built from the id list select these media-store
                            // rows; the result maps each id to its _data path, and a null cursor
                            // yields a null map.
                            ContextGetter.context.contentResolver.query(
                                MediaStore.Files.getContentUri("external"), projection, queryArgs, null
                            )?.use { cursor ->
                                val result = HashMap<String, String>()
                                if (cursor.count > 0) {
                                    while (cursor.moveToNext()) {
                                        val mediaId = cursor.getString(0)
                                        val cqPath = cursor.getString(1)
                                        val indexCameraQuickUri = cursor.getColumnIndex("_camera_quick_uri")
                                        val cameraQuickUri = if (indexCameraQuickUri >= 0) {
                                            cursor.getString(indexCameraQuickUri)
                                        } else {
                                            null
                                        }
                                        // 跳过带相机快拍URI的记录
                                        if (cameraQuickUri.isNullOrEmpty()) {
                                            // Rows with a non-empty camera quick URI are left out
                                            // of the map, so their recycle records get no update
                                            // or insert in this batch.
                                            result[mediaId!!] = cqPath!!
                                        }
                                    }
                                }
                                result
                            }
                        } catch (throwable: Throwable) {
                            GLog.e(TAG, LOG_FLAG) { "upgradeRecycleData query media store error: $throwable" }
                            null
                        }
                    } else {
                        null
                    }

                    // A null map skips this batch's database writes and file deletions and moves
                    // on to the next batch.
                    if (cqMap == null) {
                        continue
                    }
                    val dataReqList = ArrayList<DataReq<*>>()
                    val oldRecycleDataList = ArrayList<String>()
                    // For each media id found, the recycle record is repointed: _recycle_data
                    // becomes the media-store _data path, and the old value is kept both for the
                    // update's where clause and for deleting the old file.
                    for (entry in cqMap.entries) {
                        val mediaId = entry.key
                        val cameraQuickUri = entry.value
                        val bean = mediaIdMap[mediaId] ?: continue
                        val oldRecycleData = bean.getAsString("_recycle_data")
                        oldRecycleDataList.add(oldRecycleData)
                        bean.put("_recycle_data", cameraQuickUri)
                        bean.put(MediaStore.MediaColumns.IS_TRASHED, 1)
                        bean.put("is_recycle_data_updated", 1)
                        // Rows without an is_op value update the existing record matched by its
                        // old _recycle_data; rows with one have the key removed and are inserted
                        // instead, but only when all the listed columns are present, otherwise no
                        // request is made for that row.
                        val dataReq: DataReq<*>? = if (bean.get("is_op") == null) {
                            RecycleMediaDbAccess.buildUpdateReq(DAO_TYPE, TABLE_TYPE, "_recycle_data = ? ")
                                .setWhareArgs(arrayOf(oldRecycleData))
                                .setConvert { bean }
                                .build()
                        } else {
                            bean.remove("is_op")
                            if (bean.get("media_id") != null &&
                                bean.get("_recycle_data") != null &&
                                bean.get("date_recycled") != null &&
                                bean.get("_data") != null &&
                                bean.get("_size") != null &&
                                bean.get("date_added") != null &&
                                bean.get("date_modified") != null &&
                                bean.get("datetaken") != null &&
                                bean.get("mime_type") != null &&
                                bean.get("bucket_id") != null &&
                                bean.get("bucket_display_name") != null &&
                                bean.get("duration") != null &&
                                bean.get("media_type") != null &&
                                bean.get("width") != null &&
                                bean.get("height") != null &&
                                bean.get("cshot_id") != null &&
                                bean.get("is_trashed") != null
                            ) {
                                RecycleMediaInsertAccess.buildInsertReq(DAO_TYPE, TABLE_TYPE)
                                    .setConvert { bean }
                                    .build()
                            } else {
                                null
                            }
                        }
                        if (dataReq != null) {
                            dataReqList.add(dataReq)
                        }
                    }

                    // All requests of the batch run together in one BatchReq; the results are only
                    // logged, so the old files below are deleted whatever the results are.
                    val batchReq = BatchReq.Builder()
                        .setDaoType(DAO_TYPE)
                        .setTableType(TABLE_TYPE)
                        .addDataReqs(dataReqList)
                        .build()
                    val list = batchReq.exec()
                    GLog.d(TAG, LOG_FLAG) { "upgradeRecycleData batch results = ${list.contentToString()}" }

                    // Old recycled files are deleted only for rows that had a media-store match in
                    // this batch.
                    for (path in oldRecycleDataList) {
                        val recycleFile = File(path)
                        if (recycleFile.exists()) {
                            recycleFile.delete()
                        }
                    }

                    // 整体迁移完成后删除旧路径下的数据
                    RecycleMediaToGalleryMediaMigrate().migrateTo(ContextGetter.context)
                    // This runs inside the batch loop, so the gallery migration and the deletion
                    // of the legacy database repeat for each batch that reaches this point; the
                    // remaining rows are already in memory, so deleting the file does not affect
                    // them.
                    ContextGetter.context.getDatabasePath(RECYCLE_DATA_DB_PATH)?.let {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                }
            }
        }
        // Reached on every path past the guards, including a read failure or an empty table, so
        // afterwards isUpgradeEnd returns true and the upgrade is not attempted again.
        setUpgradeStatus(IS_UPGRADE_STATUS_END)
        // Notifies observers of the recycle-media URI that the run has ended, after the final
        // status has been stored.
        context.contentResolver.notifyChange(MigrateMediaStore.RecycleMedia.getContentUri(), null)
        GLog.d(TAG, LOG_FLAG) { "upgradeRecycleData end" }
    }

    companion object {
        private const val TAG = "RecycleUpgrade"
        private const val LOG_FLAG = 3
        /**
         * Maximum number of rows copied and written in one pass of the batch loop.
         */
        private const val BATCH_LIST_SIZE = 50
        /**
         * Status values: 1 is the default for a missing key, 2 is set while rows are being
         * collected, and 3 (both this constant and IS_UPGRADED) means finished.
         */
        private const val IS_UPGRADE_STATUS_END = 3
        private const val KEY_IS_UPGRADE_STATUS = "key_is_upgrade_status"
        private const val KEY_IS_UPGRADE_STATUS_DEFAULT = 1
        private const val RECYCLE_DATA_DB_PATH = "recyclebin.db"
        private const val RECYCLE_DATA_TABLE_RECYCLEBIN = "recyclebin"
        private const val IS_UPGRADING = 2
        private const val IS_UPGRADED = 3
        private const val DAO_TYPE = 0
        private const val TABLE_TYPE = 1
    }
}
