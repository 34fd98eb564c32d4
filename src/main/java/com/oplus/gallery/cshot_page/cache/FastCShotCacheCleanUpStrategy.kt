/*
 * Sets the cleanup limits for the fast CShot image disk cache by overriding the values that
 * BaseCacheCleanUpStrategy reads: maximum total size, file count and age, a minimum protection
 * age, and whether no-media files are cleaned. The directory path is built once, on first use,
 * from the internal storage path plus a brand path constant, and targetCacheDir wraps that same
 * path in a File.
 */
package com.oplus.gallery.cshot_page.cache

import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File

class FastCShotCacheCleanUpStrategy : BaseCacheCleanUpStrategy() {
    companion object {
        private const val TAG = "FastCShotCacheCleanUpStrategy"

        /**
         * Lazy so the path is computed only on first access and then reused by every later read.
         */
        private val cacheDirPathLazy = lazy {
            OplusEnvironment.getInternalPath() + AppBrandConstants.Path.PATH_FAST_CSHOT_IMAGE_CACHE_PATH
        }

        /**
         * JvmStatic lets Java callers read the directory as a static getter on the class.
         */
        @JvmStatic
        val FAST_CSHOT_EXTERNAL_STORAGE_CACHE_DIRECTORY: String
            get() = cacheDirPathLazy.value
    }

    override fun getTag(): String = TAG

    // 200 MB
    override val cacheFileMaxTotalSize: Long
        get() = 200L * 1024 * 1024
    /**
     * Caps the cache at 200 files, alongside the 200 MB size cap above.
     */
    override val cacheMaxTotalFileCount: Int
        get() = 200
    // One day in milliseconds
    override val cacheFileMaxPreservationTime: Long
        get() = 24L * 60 * 60 * 1000
    // Five minutes in milliseconds
    override val cacheFileMinProtectTime: Long
        get() = 5L * 60 * 1000
    override val shouldCleanNoMedia: Boolean
        get() = false

    private val targetCacheDirLazy = lazy {
        File(FAST_CSHOT_EXTERNAL_STORAGE_CACHE_DIRECTORY)
    }
    override val targetCacheDir: File
        get() = targetCacheDirLazy.value
}
