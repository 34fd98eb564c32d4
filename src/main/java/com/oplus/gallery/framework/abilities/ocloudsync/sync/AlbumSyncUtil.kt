/*
 * Small helpers that read or update cloud-sync columns of image rows through CloudMediaDataHelper.
 * Each helper catches query errors, logs them and returns a default: false, an empty set, or
 * nothing changed.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.ContentValues

import com.oplus.gallery.business_lib.model.data.cloudsync.CloudMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager

object AlbumSyncUtil {
    private const val UNKNOW_VALUE = -100
    private const val TAG = "AlbumSyncUtil"

    /**
     * 是否在同步中
     * @param filePath 文件路径
     * @return 是否在同步中
     */
    @JvmStatic
    fun isFileSyncing(filePath: String): Boolean {
        var isFileSync = false
        // With album sync off, the answer is false and no query is run.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable) {
            return isFileSync
        }
        // Only rows with this exact path that already have a _global_id are considered.
        val cursor = CloudMediaDataHelper.queryImages(
            arrayOf("_operation"),
            "_data = ?  AND _global_id IS NOT NULL",
            arrayOf(filePath),
            null
        )
        runCatching {
            cursor?.use {
                // With no matching row the value is UNKNOW_VALUE (-100), which fails the > 0 test,
                // so the answer is false.
                val operation = if (it.moveToFirst()) {
                    it.getInt(it.getColumnIndexOrThrow("_operation"))
                } else UNKNOW_VALUE
                operation > 0
            }
        }.onSuccess { result ->
            isFileSync = result ?: false
        }.onFailure {
            GLog.e(TAG, "isFileSyncing, error=$it")
        }
        return isFileSync
    }

    /**
     * 下载中的列表
     * @return HashSet 下载中的id列表
     */
    @JvmStatic
    fun getDownloadingList(): HashSet<Int> {
        val ids = HashSet<Int>()
        CloudMediaDataHelper.queryImages(
            arrayOf("_id"),
            "(_file_download_status = 1 AND local_file_status != 8)",
            null, null
        ).use { cursor ->
            if (cursor == null) {
                // A null cursor gives an empty set.
                return ids
            }
            // Ids read before an error are kept in the returned set.
            runCatching {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0))
                }
            }.onFailure {
                GLog.d(TAG, "getDownloadingList, onFailure=$it")
            }
        }
        return ids
    }

    @JvmStatic
    fun updateFileMD5Change(filePath: String?, isMD5Changed: Boolean) {
        // A null or empty path changes nothing.
        if (filePath.isNullOrEmpty()) {
            return
        }
        runCatching {
            CloudMediaDataHelper.updateImages(ContentValues().apply {
                // The flag is stored as 1 or 0 on every row whose _data equals the path.
                put("_file_md5_changed", if (isMD5Changed) 1 else 0)
            }, "_data = ? ", arrayOf(filePath))
        }.onFailure {
            GLog.e(TAG, "updateFile, onFailure=$it")
        }
    }
}
