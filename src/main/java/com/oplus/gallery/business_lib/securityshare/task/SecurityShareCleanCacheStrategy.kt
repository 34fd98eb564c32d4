/*
 * Supplies the base disk-cache cleanup strategy with the security-share cache directory and its
 * limits: a minimum protect age, a maximum keep age, a file count and a total size. No-media files
 * are excluded from cleanup.
 */
package com.oplus.gallery.business_lib.securityshare.task

import com.oplus.gallery.business_lib.securityshare.cache.SecurityShareCacheFileUtils
import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

class SecurityShareCleanCacheStrategy : BaseCacheCleanUpStrategy() {

    companion object {
        /**
         * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
         */
        private const val MIN_PROTECT_SHORT = 2 * 60 * 60 * 1000L
        /**
         * Two days in milliseconds: 2 * 24 * 60 * 60 * 1000 = 172,800,000.
         */
        private const val MAX_PRESERVATION_SHORT = 2 * 24 * 60 * 60 * 1000L
        private const val MAX_TOTAL_FILE_COUNT = 40
        /**
         * 200 MiB in bytes: 200 * 1024 * 1024 = 209,715,200.
         */
        private const val MAX_TOTAL_FILE_SIZE = 200 * 1024 * 1024L
    }

    override fun getTag() = "SecurityShareCleanUpTask"

    override val shouldCleanNoMedia: Boolean
        get() = false

    /**
     * The directory is resolved once, on first access. If the utility returns null, an error is
     * logged and an empty-path File is kept for every later access.
     */
    private val targetDirLazy: Lazy<File> = lazy {
        SecurityShareCacheFileUtils.getSecurityCacheDir()?.let { File(it) }
            ?: run {
                GLog.e(tag) {
                    "[targetCacheDir] SecurityShareCacheFileUtils.getSecurityCacheDir " +
                        "return null, invalid path!"
                }
                File("")
            }
    }

    override val targetCacheDir: File
        get() = targetDirLazy.value

    override val cacheFileMinProtectTime: Long
        get() = MIN_PROTECT_SHORT

    override val cacheFileMaxPreservationTime: Long
        get() = MAX_PRESERVATION_SHORT

    override val cacheMaxTotalFileCount: Int
        get() = MAX_TOTAL_FILE_COUNT

    override val cacheFileMaxTotalSize: Long
        get() = MAX_TOTAL_FILE_SIZE
}
