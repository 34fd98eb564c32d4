/*
 * Backs up and restores sticker files, and a JSON record of them, through a backup plugin. backup
 * asks the sticker data manager for its JSON result, copies each listed file from the sticker
 * directory into the plugin's sticker folder, and collects names that are absent or not regular
 * files. It then writes the manager's database output, built with those names, to sticker.json.
 * restore reads that file back, hands it to the manager, copies the files into the sticker
 * directory when supported, and restores the database with the names that failed. onCancel sets a
 * flag that both loops and the final steps check, and each entry point resets the flag at its
 * start.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.oplus.aiunit.vision.BackupPreviewEmptyLog
import com.oplus.aiunit.vision.BackupPreviewSizeLog
import com.oplus.aiunit.vision.BackupStickerErrorMessage
import com.oplus.aiunit.vision.BackupStickerMissingLogMessage
import com.oplus.aiunit.vision.BackupStickerTimeLog
import com.oplus.aiunit.vision.NotAFileMessage
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File

import org.json.JSONObject

public class StickerBRComponent : BaseBRComponent() {
    /**
     * A cancel takes effect only at the next check: before each file, and before the database
     * step.
     */
    private var cancelled: Boolean = false

    /**
     * Names that backup skipped, handed to backupStickerDB. Only backup clears this list.
     */
    private val missingFiles = ArrayList<String>()
    /**
     * Names that restore rejected or failed to copy, handed to restoreStickerDB. Only restore
     * clears this list.
     */
    private val failedFiles = ArrayList<String>()

    /**
     * Returns false only when the directory cannot be made, on cancel, or on an exception. It
     * returns true when there are no names or when some copies failed, since those failures only
     * go into failedFiles.
     */
    private fun restoreStickerFile(context: Context, plugin: AbstractPlugin, stickerZipDir: String): Boolean {
        val restorePath = AppConstants.Path.PATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR
        // This call is outside runCatching, so an exception here reaches restore's own handler.
        val backupFileNames = ApiDmManager.getStickerDM().getRestoreFileNames(context)
        runCatching {
            if (!FileOperationUtils.ensureMakeDirectory(restorePath)) {
                GLog.d(TAG_STICKER, 3, RestorePathErrorMessage)
                UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 1, "restorePath not MakeDirectory")
                return false
            }
            if (backupFileNames == null || backupFileNames.isEmpty()) {
                GLog.d(TAG_STICKER, 3, EmptyFileNamesMessage)
                UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, true, 1, "data is null")
                return true
            }
            val start = System.currentTimeMillis()
            // forEach is inline, so `return false` exits restoreStickerFile itself, while
            // `return@forEach` only skips to the next name.
            backupFileNames.forEach { fileName ->
                if (cancelled) {
                    UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 1, "canceled progress")
                    return false
                }
                if (!isInsideDir(restorePath, fileName)) {
                    failedFiles.add(fileName)
                    return@forEach
                }
                val destFilePath = File(restorePath, fileName)

                if (!BRFileHelper.copyFileForRestore(plugin, stickerZipDir, destFilePath)) {
                    failedFiles.add(fileName)
                }
            }
            GLog.d(TAG_STICKER, 3, RestoreTimeMessage(start))
            // The tracked count is every listed name, including those in failedFiles.
            UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, true, 1, JSONObject().apply {
                put("track_sticker_count", backupFileNames.size)
            }.toString())
        }.onFailure {
            GLog.e(TAG_STICKER, 3, RestoreFileErrorMessage(it))
            UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 1, "cause is fail")
            return false
        }
        return true
    }

    /**
     * Both paths are made canonical, which resolves `..` and links, and the target must lie
     * strictly below dir. For dir /d, the name "../x" resolves to /x and fails. The added
     * separator stops a sibling such as /d2 from matching, and a name that resolves to dir itself
     * also fails.
     */
    private fun isInsideDir(dir: String, fileName: String): Boolean {
        val base = java.io.File(dir).canonicalFile
        val target = java.io.File(base, fileName).canonicalFile
        return target.path.startsWith(base.path + java.io.File.separator)
    }

    /**
     * Returns false if the manager's JSON step fails, on cancel, or on an exception. Otherwise it
     * returns the result of writing the database output.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        cancelled = false
        missingFiles.clear()
        val stickerZipDir = "$rootPath${File.separator}$BACKUP_STICKER_DIR"
        val result = ApiDmManager.getStickerDM().backupJsonResult(context)
        if (!result) {
            return false
        }
        runCatching {
            val backupPath = AppConstants.Path.PATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR
            val backupFileNames = ApiDmManager.getStickerDM().getBackupFileNames()
            if (backupFileNames.isNullOrEmpty()) {
                UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, true, 0, "data is null")
                // This jumps to onSuccess, so sticker.json is still written when there are no
                // files to copy.
                return@runCatching
            } else {
                val start = System.currentTimeMillis()
                backupFileNames.forEach { fileName ->
                    if (cancelled) {
                        UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 0, "canceled progress")
                        return false
                    }
                    val destFileDesc = File(backupPath, fileName)
                    if (!destFileDesc.exists()) {
                        GLog.d(TAG_STICKER, 3, BackupStickerMissingLogMessage)
                        missingFiles.add(fileName)
                        return@forEach
                    }

                    if (!destFileDesc.isFile()) {
                        GLog.d(TAG_STICKER, 3, NotAFileMessage)
                        missingFiles.add(fileName)
                        return@forEach
                    }
                    BRFileHelper.copyFileForBackup(plugin, stickerZipDir, destFileDesc)
                }
                UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, true, 0, JSONObject().apply {
                    put("track_sticker_count", backupFileNames.size)
                }.toString())
                GLog.d(TAG_STICKER, 3, BackupStickerTimeLog(start))
            }
        }.onFailure {
            GLog.e(TAG_STICKER, 3, BackupStickerErrorMessage(it))
            UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 0, "cause is fail")
            return false
        }.onSuccess {
            // A null database output or a cancel arriving after the copy loop both fail the backup
            // before anything is written.
            val resultInfo = ApiDmManager.getStickerDM().backupStickerDB(missingFiles)
            if (resultInfo == null) {
                return false
            }
            if (cancelled) {
                return false
            }
            val fd = plugin.getFileDescriptor("$rootPath${File.separator}$BACKUP_DB_DIR")
            return BRFileHelper.writeToFile(fd, resultInfo)
        }
        return true
    }

    /**
     * The steps run in order: read sticker.json, let the manager restore its JSON, check support,
     * copy files, then restore the database. A read that returns null fails at once.
     */
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        cancelled = false
        failedFiles.clear()
        val stickerDataPath = "$rootPath${File.separator}$BACKUP_DB_DIR"
        val stickerZipDir = "$rootPath${File.separator}$BACKUP_STICKER_DIR"
        runCatching {
            val dataFileDesc = plugin.getFileDescriptor(stickerDataPath)
            val data = BRFileHelper.readFromFileDescriptor(dataFileDesc)
            if (data == null) {
                return false
            }
            val restoreResult = ApiDmManager.getStickerDM().restoreJsonResult(data)
            if (!restoreResult) {
                GLog.w(TAG_STICKER, 3, "[restore], restoreResult")
                return false
            }
            val isSupport: Boolean = ApiDmManager.getStickerDM().supportBackupRestore()
            // Without support, restore still counts as successful even though no files are copied
            // and the database is not restored.
            if (!isSupport) {
                GLog.w(TAG_STICKER, 3, "[restore], is not support restore, ignore this!")
                return true
            }
            val result = restoreStickerFile(context, plugin, stickerZipDir)
            if (!result) {
                return false
            }
            // restoreStickerFile returns true once its loop has finished, so a cancel that arrives
            // afterwards is caught here before the database step.
            if (cancelled) {
                UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 1, "canceled progress")
                return false
            }
            return ApiDmManager.getStickerDM().restoreStickerDB(context, failedFiles)
        }.onFailure {
            GLog.e(TAG_STICKER, 3, RestoreErrorMessage(it))
            UserAssetsTrackHelper.trackPhoneClone(TAG_STICKER, false, 1, "cause is fail")
            return false
        }
        return true
    }

    /**
     * Adds up length() of the direct entries of the sticker directory, creating the directory if
     * needed. The total stays 0 if creation fails or the directory is empty.
     */
    override fun getBackupInfo(): BRComponentInfo {
        var totalSize = 0L
        val restorePath = AppConstants.Path.PATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR
        if (!FileOperationUtils.ensureMakeDirectory(restorePath)) {
            GLog.e(TAG_STICKER, 3, BackupPreviewSizeLog)
        } else {
            val stickerDir = File(restorePath)
            val files = stickerDir.listFiles()
            if (files.isEmpty()) {
                GLog.d(TAG_STICKER, 3, BackupPreviewEmptyLog)
            } else {
                for (subFile in files) {
                    totalSize += subFile.length()
                }
            }
        }
        return BRComponentInfo(totalSize, 1)
    }

    override fun onCancel() {
        cancelled = true
    }

    companion object {
        private const val TAG_STICKER = "StickerBRComponent"
        private const val BACKUP_STICKER_DIR = "/GallerySysData/sticker/"
        private const val BACKUP_DB_DIR = "/GallerySysData/db/sticker.json"
    }
}
