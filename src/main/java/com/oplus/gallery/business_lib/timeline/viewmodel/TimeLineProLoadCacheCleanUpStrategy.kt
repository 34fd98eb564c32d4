/*
 * Sets the cleanup limits for the timeline preload bitmap cache directory: files are protected for
 * 2 hours and kept for at most 48 hours. The directory is limited to 100 MiB and 500 files in
 * total, and shouldCleanNoMedia is false.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.standard_lib.file.File

class TimeLineProLoadCacheCleanUpStrategy : BaseCacheCleanUpStrategy() {

    /**
     * The File is created on the first read of targetCacheDir.
     */
    private val lazyCacheDir = lazy {
        File(TimelinePreLoader.PRELOAD_CACHE_BITMAP_PATH)
    }

    override val targetCacheDir: File
        get() = lazyCacheDir.value

    override val cacheFileMinProtectTime: Long
        get() = 7200000L

    override val cacheFileMaxTotalSize: Long
        get() = 104857600L

    override val cacheFileMaxPreservationTime: Long
        get() = 172800000L

    override val cacheMaxTotalFileCount: Int
        get() = 500

    override val shouldCleanNoMedia: Boolean
        get() = false

    override fun getTag(): String = "TimeLineProLoadCacheCleanUpStrategy"
}
