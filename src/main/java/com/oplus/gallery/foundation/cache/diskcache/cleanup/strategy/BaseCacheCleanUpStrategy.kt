/*
 * Decides whether a cache file should be deleted, using its age and the cache's total size and
 * file count. Subclasses supply the limits and the directory. A file is kept if it is the no-media
 * marker (when shouldCleanNoMedia is false) or was modified recently. Otherwise it is deleted when
 * the cache is over its size or count limit, or else only when it is older than the preservation
 * time.
 */
package com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File
import kotlin.math.abs

abstract class BaseCacheCleanUpStrategy : ICacheCleanUpStrategy {

    abstract val cacheFileMaxPreservationTime: Long

    abstract val cacheFileMinProtectTime: Long

    abstract val cacheFileMaxTotalSize: Long

    abstract val cacheMaxTotalFileCount: Int

    abstract val targetCacheDir: File

    abstract val shouldCleanNoMedia: Boolean

    override fun getTargetCleanUpDir(): File = targetCacheDir

    override fun cleanUpCacheFile(fileToCleanUp: File): Boolean {
        if (fileToCleanUp.exists()) {
            return fileToCleanUp.delete()
        }
        return false
    }

    override fun shouldCleanUpCache(fileToCheck: File, currentCacheTotalSize: Long, currentCacheFileCount: Int): Boolean {
        val isForbiddenCache = !shouldCleanNoMedia && fileToCheck.absolutePath.endsWith(AppConstants.Path.PATH_NO_MEDIA)
        // abs() means a timestamp in the future also counts as recent. For example, with a 60000
        // ms protect time, a file modified 30 s ago or 30 s ahead is kept.
        val inProgressCacheCleanUp = !isForbiddenCache && fileInProgressCacheCleanUp(fileToCheck.lastModified())
        if (isForbiddenCache || inProgressCacheCleanUp) {
            GLog.w(tag) {
                "[checkNeedCacheCleanUp] cancel cleaning up for ${fileToCheck.toUri()}, cause file is forbidden to delete"
            }
        } else {
            // Over the size or count limit: clean up regardless of file age
            if (currentCacheTotalSize <= cacheFileMaxTotalSize && currentCacheFileCount <= cacheMaxTotalFileCount) {
                // The totalSize of -1, sent when no files were found, always passes the size
                // check, so only age decides.
                return fileExpiredForCacheCleanUp(fileToCheck)
            }
            return true
        }
        return false
    }

    private fun fileExpiredForCacheCleanUp(fileToCheck: File): Boolean {
        // A file that no longer exists is never reported as expired.
        if (!fileToCheck.exists()) {
            GLog.d(tag) { "[checkNeedCacheCleanUp] file $fileToCheck not exists" }
            return false
        }
        val timeFromLastModify = System.currentTimeMillis() - fileToCheck.lastModified()
        // For example, with a preservation time of 7 days, a file last modified 8 days ago is
        // expired.
        return abs(timeFromLastModify) > cacheFileMaxPreservationTime
    }

    private fun fileInProgressCacheCleanUp(lastModified: Long): Boolean {
        val timeFromLastModify = System.currentTimeMillis() - lastModified
        return abs(timeFromLastModify) <= cacheFileMinProtectTime
    }
}
