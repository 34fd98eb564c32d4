/*
 * Backs up and restores parametric photo-edit projects for phone clone. Each project's database
 * row is exported as JSON, and its original and content-edit files are copied into the backup
 * folder next to a version config. Backup first selects projects through getDataListForBackup,
 * then copies their files in backupFiles, and writes the JSON records and the config only after
 * the copy succeeds. Restore checks the config version, merges the JSON records into the database
 * (an update for paths already present, an insert otherwise), then copies the files into the app's
 * files directory. The preview methods share the cached lists and the cancel flag with the backup
 * and restore passes, so the counts shown beforehand come from the same filtered data.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context
import android.provider.MediaStore.MediaColumns
import com.google.gson.reflect.TypeToken
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.phoneclonepage.br.bean.BRConfigEntity
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import org.json.JSONObject

class EditInfoBRComponent : BaseBRComponent() {

    /**
     * Outcome of a file pass. Any value other than SUCCESS makes backup stop before it writes
     * records or config, and makes restore report a failure to tracking.
     */
    private enum class ProcessResult {
        SUCCESS, CANCEL, FAIL, NO_PENDING_DATA
    }

    /**
     * Set by onCancel and checked before each file copy and at the start of restoreDatabase.
     * Nothing in this class clears it, so once it is set, every later pass on this instance stops
     * early.
     */
    private var isCancelled = false
    /**
     * Filled only with a non-empty filtered list, so an empty query runs again on the next call.
     * The getters return copies via toList, so callers cannot change the cache.
     */
    private var cachedBackupList: List<ParametricDataEntity>? = null
    /**
     * Holds the restore records after the version check and the existence filter. When
     * getRecoveryInfo runs first, it fills this list and restore reuses it without parsing the
     * JSON again.
     */
    private var cachedRestoreList: List<EditInfoBRData>? = null

    override fun onCancel() {
        isCancelled = true
    }

    /**
     * Each record stores filePath as data, plus originFileSubPath and contentEditFileSubPath, not
     * the originalFilePath and contentEditFilePath that backupFiles copies. restoreFiles later
     * keeps only the file name of these stored paths. An empty list writes nothing, and a null
     * JSON result returns without writing.
     */
    private fun writeEditInfoDatabase(
        backupPath: String,
        plugin: AbstractPlugin,
        dbDataList: List<ParametricDataEntity>
    ) {
        val entityList = dbDataList.map { entity ->
            EditInfoBRData().apply {
                data = entity.filePath
                originalData = entity.originFileSubPath
                contentEditData = entity.contentEditFileSubPath
                invalid = entity.invalid
            }
        }
        GLog.d(TAG) {
            "backupDatabase, data size = ${entityList.size}"
        }
        if (entityList.isNotEmpty()) {
            val data = JsonUtil.toJson(entityList) ?: return
            BRFileHelper.writeToFile(
                plugin.getFileDescriptor("$backupPath/$EDIT_INFO_DATA_BASE_DIR"),
                data
            )
        }
    }

    /**
     * Both file paths of every project are collected and deduplicated with toSet, then nulls and
     * empty strings are dropped, so a file shared by two projects is copied once. Example: project
     * A has original a and no edit file, and project B has original a and edit b; the result is
     * two files, a and b. Files copied before a cancel stay in the backup. Progress reports the
     * 1-based count of files handled.
     */
    private fun backupFiles(
        backupPath: String,
        plugin: AbstractPlugin,
        dbDataList: List<ParametricDataEntity>
    ): ProcessResult {
        val fileList = dbDataList
            .flatMap { listOf(it.originalFilePath, it.contentEditFilePath) }
            .toSet()
            .filterNotNull()
            .filter { it.isNotEmpty() }
            .map { File(it) }
        if (fileList.isEmpty()) {
            GLog.d(TAG, "backup, fileList is null, no need backup, return")
            return ProcessResult.NO_PENDING_DATA
        }
        GLog.d(TAG) {
            "backupFile, fileList=${fileList.size}"
        }
        fileList.forEachIndexed { index, file ->
            if (isCancelled) {
                GLog.d(TAG) {
                    "backupFile, cancel call, current is $index, return"
                }
                return ProcessResult.CANCEL
            }
            BRFileHelper.copyFileForBackup(plugin, "$backupPath/$BACKUP_FILE_DIR", file)
            processCountChangedAction?.invoke(index + 1)
        }
        return ProcessResult.SUCCESS
    }

    // Edit 信息文件夹结构
    // | GallerySysData/Edit
    //     | config.txt
    //     | edit_info_db.txt
    //     | File

    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        // Any exception is caught and logged. The method returns true on every path, including no
        // data, cancel and failure, so the outcome shows only in the logs and the tracking calls.
        // The records and config are written after the files, so a cancelled, failed or empty file
        // pass writes neither in this run.
        runCatching {
            val startTime = System.currentTimeMillis()
            // A null list means no project passed the existence filter. This returns true and
            // sends no tracking event.
            val dbDataList = getDataListForBackup() ?: run {
                GLog.d(TAG) {
                    "backup, no data need backup, return"
                }
                return true
            }
            GLog.d(TAG) {
                "backup, costTime=${System.currentTimeMillis() - startTime}"
            }
            val backupResult = backupFiles(rootPath, plugin, dbDataList)
            if (backupResult != ProcessResult.SUCCESS) {
                when (backupResult) {
                    ProcessResult.CANCEL -> {
                        UserAssetsTrackHelper.trackPhoneClone(
                            TAG,
                            false,
                            0,
                            "canceled progress"
                        )
                    }
                    ProcessResult.NO_PENDING_DATA -> {
                        UserAssetsTrackHelper.trackPhoneClone(
                            TAG,
                            false,
                            0,
                            "no pending data"
                        )
                    }
                    else -> {
                        UserAssetsTrackHelper.trackPhoneClone(
                            TAG,
                            false,
                            0,
                            "cause is fail"
                        )
                    }
                }
                GLog.i(TAG, "backup, backup file result = $backupResult, return")
                return true
            }
            writeEditInfoDatabase(rootPath, plugin, dbDataList)
            // The config holds COMPONENT_VERSION, which checkConfigIfCanRestore reads back so that
            // backups from a newer component version are refused.
            val configStr = JsonUtil.toJson(BRConfigEntity(COMPONENT_VERSION))
            BRFileHelper.writeToFile(
                plugin.getFileDescriptor("$rootPath/$EDIT_CONFIG_DIR"),
                configStr
            )
            val extra = JSONObject().apply {
                // Counts projects, not files. A project with a content-edit file adds two files
                // but only one to this count.
                put("track_backup_file_count", dbDataList.size)
            }.toString()
            UserAssetsTrackHelper.trackPhoneClone(
                TAG,
                true,
                0,
                extra
            )
        }.onFailure {
            GLog.d(TAG, "backup, failed! error=", it)
        }
        return true
    }

    /**
     * Restore is allowed when the backup version is at most the current one. A version 1 backup on
     * version 1 passes, and a version 2 backup on version 1 fails. A missing, unreadable or
     * unparsable config returns false.
     */
    private fun checkConfigIfCanRestore(backupPath: String, plugin: AbstractPlugin): Boolean {
        val configEntity = getObjectFromFile<BRConfigEntity>(
            plugin, "$backupPath/$EDIT_CONFIG_DIR", object : TypeToken<BRConfigEntity>() {})
        return if (configEntity != null) {
            val backupVersion = configEntity.componentVersion
            GLog.d(TAG) {
                "checkConfigIfCanRestore, backupVersion=$backupVersion, currentVersion=$COMPONENT_VERSION"
            }
            return backupVersion <= COMPONENT_VERSION
        } else {
            GLog.e(TAG, "checkConfigIfCanRestore, parse config failed!")
            false
        }
    }

    /**
     * Keeps queried projects whose data file and original file exist, and whose content-edit file
     * exists when the project has one. A cached list skips the query, so getBackupInfo and backup
     * see the same projects; files deleted between those calls are not checked again.
     */
    private fun getDataListForBackup(): List<ParametricDataEntity>? {
        cachedBackupList?.let { return it.toList() }
        val projectList = ParametricProjectDataHelper.queryAllValidProject()
        GLog.d(TAG) {
            "getDataListForBackup, db valid data List = ${projectList.size}"
        }
        val validList = projectList.filter {
            it.isDataFileExist() && it.isOriginalFileExist() &&
                (!it.hasContentEditFile() || it.isContentEditFileExist())
        }.takeIf { it.isNotEmpty() }
        if (validList != null) {
            cachedBackupList = validList
        }
        GLog.d(TAG) {
            "getDataListForBackup, file valid data list = ${validList?.size}"
        }
        return validList?.toList()
    }

    /**
     * The version check runs on every call, even when a cache exists, so a rejected config never
     * yields cached records. Records are kept only when their data path exists on this device, so
     * edits of media that is absent here are dropped. An empty result becomes null.
     */
    private fun getDataListForRestore(backupPath: String, plugin: AbstractPlugin): List<EditInfoBRData>? {
        if (!checkConfigIfCanRestore(backupPath, plugin)) {
            GLog.i(TAG, "getDataListForRestore, checkConfigIfCanRestore failed!")
            return null
        }
        cachedRestoreList?.let { return it.toList() }

        val jsonDataList = getObjectFromFile<List<EditInfoBRData>>(
            plugin, "$backupPath/$EDIT_INFO_DATA_BASE_DIR", object : TypeToken<List<EditInfoBRData>>() {})
        GLog.d(TAG, "getDataListForRestore, jsonDataList = ${jsonDataList?.size}")

        val restoreDataList = jsonDataList?.filter {
            File.checkExist(it.data)
        }?.takeIf { it.isNotEmpty() }
        if (restoreDataList != null) {
            cachedRestoreList = restoreDataList
        }
        GLog.d(TAG, "getDataListForRestore, restoreDataList = ${restoreDataList?.size}")
        return restoreDataList?.toList()
    }

    /**
     * A null descriptor, null content, or an exception while reading or parsing each gives null.
     * The returns inside runCatching leave the whole function, because runCatching is inline.
     */
    private fun <T> getObjectFromFile(plugin: AbstractPlugin, filePath: String, token: TypeToken<T>): T? {
        return runCatching {
            val config = plugin.getFileDescriptor(filePath) ?: run {
                GLog.e(TAG, "getObjectFromFile, failed! fd is null1")
                return null
            }
            val contentStr = BRFileHelper.readFromFileDescriptor(config) ?: run {
                GLog.e(TAG, "getObjectFromFile, failed! contentStr is null")
                return null
            }
            JsonUtil.fromJson<T>(contentStr, token)
        }.onFailure {
            GLog.e(TAG, "getObjectFromFile, failed! error=", it)
        }.getOrNull()
    }

    /**
     * Returns the full filtered list, both updated and inserted records, whatever the batch
     * results were; those results are only logged. Example: three records, one of whose paths is
     * already in the database, give one update request and two insert requests.
     */
    private fun restoreDatabase(backupPath: String, plugin: AbstractPlugin): List<EditInfoBRData>? {
        if (isCancelled) {
            GLog.e(TAG, "restoreDatabase, cancel call, return")
            return null
        }
        // Step1: 获取数据库备份内容
        val restoreDataList = getDataListForRestore(backupPath, plugin) ?: run {
            GLog.d(TAG, "restoreDatabase, restoreDataList = ${cachedRestoreList?.size}")
            return null
        }
        // Step2: 按路径查询数据库中已存在的数据
        val pathList = restoreDataList.mapNotNull { it.data }
        // filterExistData reports which of the given paths are already in the DATA column. A null
        // result counts as none present, so every record goes to insert.
        val existDataSet =
            ParametricProjectDataHelper.filterExistData(pathList, MediaColumns.DATA)?.toHashSet() ?: emptySet()
        val existData = restoreDataList.filter { existDataSet.contains(it.data) }.toSet()
        // Step3: 相同数据走update合入
        val updateResultList = if (existData.isNotEmpty()) {
            ParametricProjectDataHelper.batchUpdate(
                existData.mapNotNull {
                    // Records with no data path cannot be matched for update and are left out
                    // here.
                    val data = it.data ?: return@mapNotNull null
                    ParametricProjectDataHelper.getUpdateReq(data, it.contentValues)
                }
            )
        } else {
            null
        }
        // Step4: 剩下数据走insert插入
        val insertDataList = restoreDataList.minus(existData)
        // Everything not matched goes to insert. batchInsert is called even when that list is
        // empty.
        val insertResultList = ParametricProjectDataHelper.batchInsert(
            insertDataList.mapNotNull {
                ParametricProjectDataHelper.getInsertReq(it.contentValues)
            }
        )
        GLog.d(TAG) {
            "restoreDatabase, restoreDataList = ${restoreDataList.size}, existDataSet = ${existData.size}, " +
                "updateResult = ${BatchResult.getResultDesc(updateResultList)}, insertResult = ${BatchResult.getResultDesc(insertResultList)}"
        }
        return restoreDataList
    }

    /**
     * The count covers every non-empty path across the projects, without the deduplication that
     * backupFiles applies, and falls back to 1 when there are none. The size is the sum of file
     * lengths, or 0 when there are none. Example: two projects, one with a content-edit file, give
     * count 3.
     */
    override fun getBackupInfo(): BRComponentInfo {
        val dbDataList = getDataListForBackup()
        val fileLists =
            dbDataList?.flatMap { listOf(it.originalFilePath, it.contentEditFilePath) }
                ?.filter { it.isNullOrEmpty().not() }?.let {
                    if (it.isNullOrEmpty()) return@let null
                    val outputList: ArrayList<File> = ArrayList(it.size)
                    for (item in it) {
                        outputList.add(File(item))
                    }
                    return@let outputList
                }
        val count = fileLists?.size ?: 1
        val size = fileLists?.sumOf { it.length() } ?: 0L
        GLog.d(TAG, 3, "getBackupInfo, fileList.size = ${fileLists?.size}, count = $count")
        return BRComponentInfo(
            previewSize = size,
            previewCount = count
        )
    }

    /**
     * Mirrors getBackupInfo over the restore records, using the stored sub-paths, and always
     * reports size 0. Calling it fills cachedRestoreList, which restore then reuses.
     */
    override fun getRecoveryInfo(rootPath: String, plugin: AbstractPlugin): BRComponentInfo {
        val dbDataList = getDataListForRestore(rootPath, plugin)
        val fileLists = dbDataList?.flatMap { listOf(it.originalData, it.contentEditData) }
            ?.filter { it.isNullOrEmpty().not() }
            ?.let {
                if (it.isNullOrEmpty()) return@let null
                val outputList : ArrayList<File> = ArrayList(it.size)
                for (item in it) {
                    outputList.add(File(item))
                }
                return@let outputList
            }
        val count = fileLists?.size ?: 1
        GLog.d(TAG, 3, "getRecoveryInfo, fileList.size = ${fileLists?.size}, count = $count")
        return BRComponentInfo(
            previewSize = 0L,
            previewCount = count
        )
    }

    /**
     * Each target is named by the file name of a record's stored path, and all targets sit in one
     * directory under context.filesDir, so records whose files share a name map to the same
     * target. Targets that already exist are skipped; if none remain, the result is
     * NO_PENDING_DATA. A failed copy is only logged and the loop goes on, so SUCCESS does not mean
     * every file was copied.
     */
    private fun restoreFiles(
        context: Context,
        backupPath: String,
        plugin: AbstractPlugin,
        dbValidData: List<EditInfoBRData>,
    ): ProcessResult {
        val validFileNameList = dbValidData.flatMap {
            val originalFileName = FilePathUtils.getDisplayName(it.originalData)
            val contentEditFileName = FilePathUtils.getDisplayName(it.contentEditData)
            listOfNotNull(originalFileName, contentEditFileName)
        }
        GLog.d(TAG, "restoreFile, fileNameList = $validFileNameList")
        val targetFilePathList = validFileNameList.filter { it.isNotEmpty() }.map {
            val filePath = File(context.filesDir, HEIF_EDIT_FILE_PATH).absolutePath
            File(filePath, it)
        }.filterNot { it.exists() }
        GLog.d(TAG, "restoreFile, not exist fileList = ${targetFilePathList.size} ")
        if (targetFilePathList.isEmpty()) {
            GLog.d(TAG, "restoreFile, all file exist, return")
            return ProcessResult.NO_PENDING_DATA
        }

        val targetDirPath = File(context.filesDir, HEIF_EDIT_FILE_PATH).absolutePath
        // The directory is created only after at least one target is known to be missing.
        if (!FileOperationUtils.ensureMakeDirectory(targetDirPath)) {
            GLog.e(TAG, "restoreFile, target dir not exist, return")
            return ProcessResult.FAIL
        }
        GLog.d(TAG) {
            "restoreFile, targetFilePathList=${targetFilePathList.size}"
        }
        targetFilePathList.forEachIndexed { index, targetFile ->
            if (isCancelled) {
                GLog.d(TAG) {
                    "restoreFile, cancel call, current is $index, return"
                }
                return ProcessResult.CANCEL
            }
            val restoreResult = BRFileHelper.copyFileForRestore(
                plugin, "$backupPath/$BACKUP_FILE_DIR", targetFile)
            if (!restoreResult) {
                GLog.e(TAG) {
                    "restoreFile, copyFile failed! data=${PathMask.mask(targetFile.absolutePath)}"
                }
            }
            // Progress is the 1-based count of targets handled, whether or not that copy
            // succeeded.
            processCountChangedAction?.invoke(index + 1)
        }
        return ProcessResult.SUCCESS
    }

    /**
     * The edit-info scan is switched off for the whole restore and back on afterwards. runCatching
     * catches any throwable, so the re-enable line is reached after a failure too. The database is
     * merged before files are copied: a version-rejected backup changes nothing, while a cancelled
     * or failed file pass leaves the merged records in place. Returns true in every case.
     */
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        ApiDmManager.getScanDM().setEditInfoScanEnable(false)
        runCatching {
            if (!checkConfigIfCanRestore(rootPath, plugin)) {
                GLog.i(TAG, "restore, checkConfigIfCanRestore backup data version larger than current, skip")
                return@runCatching
            }
            // Step1: 恢复数据库
            val restoreResult = restoreDatabase(rootPath, plugin) ?: return@runCatching
            // Step2: 恢复文件
            val restoreFileResult = restoreFiles(context, rootPath, plugin, restoreResult)
            // The tracked count is the number of restored records, not the number of files copied.
            if (restoreFileResult == ProcessResult.SUCCESS) {
                val detailStr = JSONObject().apply {
                    put("track_restore_file_count", restoreResult.size)
                }.toString()

                UserAssetsTrackHelper.trackPhoneClone(
                    TAG,
                    true,
                    1,
                    detailStr
                )
            } else {
                if (restoreFileResult == ProcessResult.CANCEL) {
                    UserAssetsTrackHelper.trackPhoneClone(
                        TAG,
                        false,
                        1,
                        "canceled progress"
                    )
                } else if (restoreFileResult == ProcessResult.NO_PENDING_DATA) {
                    // NO_PENDING_DATA here means every target file already existed; it is tracked
                    // with the false flag even though the database merge has run.
                    UserAssetsTrackHelper.trackPhoneClone(
                        TAG,
                        false,
                        1,
                        "no pending data"
                    )
                } else {
                    UserAssetsTrackHelper.trackPhoneClone(
                        TAG,
                        false,
                        1,
                        "cause is fail"
                    )
                }
            }
            GLog.d(TAG, 3, "restore, restoreFile result = $restoreFileResult")
        }.onFailure {
            GLog.d(TAG, 3, "restore, failed! error= $it")
            UserAssetsTrackHelper.trackPhoneClone(
                TAG,
                false,
                1,
                "cause is fail"
            )
        }
        ApiDmManager.getScanDM().setEditInfoScanEnable(true)
        return true
    }

    companion object {
        private const val TAG = "EditInfoBRComponent"

        // 该版本号用于标识改备份功能是否可以恢复成功。
        // 备份功能修改版本号后，老版本旧无法恢复，以此标识并有备份版本号计算
        private const val COMPONENT_VERSION = 1

        /**
         * Each path below is joined to the plugin root as "$rootPath/$constant" and passed to
         * plugin.getFileDescriptor or to the BRFileHelper copy helpers; BACKUP_FILE_DIR ends with
         * a slash.
         */
        private const val EDIT_INFO_DIR = "GallerySysData/Edit"

        // 备份文件存放目录
        private const val BACKUP_FILE_DIR = "$EDIT_INFO_DIR/File/"

        // 导出的数据库信息文件
        private const val EDIT_INFO_DATA_BASE_DIR = "$EDIT_INFO_DIR/edit_info_db.txt"

        // 备份配置文件
        private const val EDIT_CONFIG_DIR = "$EDIT_INFO_DIR/config.txt"

        // 恢复文件的目标目录，相对于应用 files 目录
        private const val HEIF_EDIT_FILE_PATH = "edit/parametric/files"
    }
}
