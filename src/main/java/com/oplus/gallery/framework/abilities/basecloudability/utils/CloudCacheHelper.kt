/*
 * Manages on-disk thumbnail caches for cloud items under an external-storage directory. Each
 * thumbnail file is named after its cloud global ID and a download spec's thumbnail size. The
 * companion builds these paths. The instance methods clear the whole cache, prune files older than
 * 30 days along with a legacy internal-storage cache directory, find the cached thumbnail from the
 * last-declared cacheable spec, and delete thumbnails of smaller specs. Specs are considered only
 * when the cloud sync manager reports them as cacheable and they are not originals.
 */
package com.oplus.gallery.framework.abilities.basecloudability.utils

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloud.CacheFile
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.concurrent.TimeUnit

class CloudCacheHelper {
    companion object {
        private const val TAG = "CloudCacheHelper"

        // 删除缓存文件的过期时间，单位：天
        const val EXPIRE_DAYS = 30

        const val THUMB_CACHE_PATH = "/cloud/thumb"

        /**
         * The name is the cache directory, then the ID, an underscore and the size. For example,
         * directory ".../cloud/thumb/", ID "abc" and size 256 give ".../cloud/thumb/abc_256".
         * Returns null when external storage is unavailable.
         */
        fun getThumbPath(cloudGlobalId: String, downloadSpec: DownloadSpec): String? {
            val rootDir = getCacheDir() ?: return null
            return "$rootDir${cloudGlobalId}_${downloadSpec.thumbSize}"
        }

        fun getCacheDir(): String? {
            val rootDir = ContextGetter.context.getExternalFilesDir(null)?.absolutePath
                ?: run {
                    GLog.w(TAG, "getCacheDir, storage is not available, return null")
                    return null
                }
            // The trailing separator is required because getThumbPath appends the file name with
            // no separator of its own.
            return "$rootDir$THUMB_CACHE_PATH${File.separator}"
        }

        /**
         * 返回已废弃的缓存路径
         */
        fun getDeprecatedCachePath(): String {
            return ContextGetter.context.filesDir.path + THUMB_CACHE_PATH + File.separator
        }
    }

    fun clearAllThumbCache() {
        val dirPath = getCacheDir() ?: run {
            GLog.w(TAG, "[clearAllThumbCache] , cacheDir is null, return")
            return
        }
        // Deletion failures are logged and swallowed, so callers never see an exception.
        kotlin.runCatching {
            FileOperationUtils.deleteDirectory(File(dirPath))
        }.onFailure { ex ->
            GLog.e(TAG, "clearAllThumbCache, fail ", ex)
        }
    }

    fun clearExpireCacheFiles() {
        val dirPath = getCacheDir() ?: run {
            GLog.w(TAG, "[cacheDir] , cacheDir is null, return")
            return
        }
        val dir = File(dirPath)
        if (!dir.exists()) {
            return
        }
        val files = dir.listFiles()
        val current = System.currentTimeMillis()
        for (file in files!!) {
            val interval = current - file.lastModified()
            // Integer division truncates, so a file aged 29.9 days counts as 29 and is kept. Files
            // are removed only after 30 full days.
            val day = interval / TimeUnit.DAYS.toMillis(1)
            if (EXPIRE_DAYS <= day) {
                file.delete()
            }
        }

        // 删除早期版本的缓存路径
        kotlin.runCatching {
            FileOperationUtils.deleteDirectory(File(getDeprecatedCachePath()))
        }.onFailure { ex ->
            GLog.e(TAG, "clearExpireCacheFiles, deleteDirectory fail ", ex)
        }
    }

    fun getLargestCachedThumbFile(cloudGlobalId: String): CacheFile? {
        val specList = DownloadSpec.values()
            .filter { ApiDmManager.cloudSyncDM.isCache(it) && !it.isOrigin }
        // Walks the filtered specs from the last declared back to the first and returns the first
        // thumbnail that exists. This is the largest one only if the specs are declared in
        // ascending size.
        for (downloadSpec in specList.asReversed()) {
            val path = getThumbPath(cloudGlobalId, downloadSpec) ?: continue
            File(path)
                .takeIf { it.exists() }
                ?.let { return CacheFile(it, downloadSpec) }
        }
        GLog.d(TAG, "getLargestCachedThumbFile: no thumb file filter, return null")
        return null
    }

    /**
     * Only specs strictly smaller than specSize are removed. With specSize 1080, thumbnails of
     * size 1080 and larger stay. A missing file is only logged.
     */
    fun deleteSmallThumb(cloudGlobalId: String, specSize: Int) {
        val specList = DownloadSpec.values()
            .filter { ApiDmManager.cloudSyncDM.isCache(it) && !it.isOrigin && it.thumbSize < specSize }
        var delCount = 0
        for (downloadSpec in specList.asReversed()) {
            val path = getThumbPath(cloudGlobalId, downloadSpec) ?: continue
            val file = File(path)
            if (file.exists()) {
                file.delete()
                GLog.d(TAG) { "[FileTransfer]deleteSmallThumb success: ${DisplayNameMask.mask(file.name)}" }
                delCount++
            } else {
                GLog.d(TAG) { "[FileTransfer]deleteSmallThumb , file has been delete : ${DisplayNameMask.mask(file.name)}" }
            }
        }

        // The count covers only files that existed. It does not check the result of each delete
        // call.
        GLog.d(TAG, "[FileTransfer]deleteSmallThumb delete file count:$delCount")
    }
}
