/*
 * Defines the disk cache limits for HDR-to-SDR video output kept in the app's external files
 * subdirectory "hdrshare", by overriding the BaseCacheCleanUpStrategy properties. Each limit is a
 * lazy constant, so it is computed on first read and then reused.
 */
package com.oplus.gallery.framework.abilities.transform.hdr

import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class HDRVideo2SdrCacheCleanUpStrategy : BaseCacheCleanUpStrategy() {
    override fun getTag(): String = TAG

    override val targetCacheDir: File by lazy {
        // A null result falls back to an empty-path File. Because the property is lazy, that
        // fallback is kept for the lifetime of the object.
        val externalFilesDir = ContextGetter.context.getExternalFilesDir(HDR_TO_SDR_PATH)
        if (null != externalFilesDir) {
            File(externalFilesDir)
        } else {
            GLog.e(tag, 3) { "[targetCacheDir] getExternalFilesDir return null, invalid path!" }
            File("")
        }
    }

    // 5分钟
    override val cacheFileMinProtectTime: Long by lazy {
        // 5 * 60 * 1000 = 300,000 ms.
        5 * 60 * 1000L
    }

    // 200MB
    override val cacheFileMaxTotalSize: Long by lazy {
        // 200 * 1024 * 1024 = 209,715,200 bytes.
        200 * 1024 * 1024L
    }

    override val cacheMaxTotalFileCount: Int by lazy {
        10
    }

    // 1天
    override val cacheFileMaxPreservationTime: Long by lazy {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        24 * 60 * 60 * 1000L
    }

    override val shouldCleanNoMedia: Boolean
        get() = false

    companion object {
        private const val TAG = "HDRVideo2SdrCacheCleanUpStrategy"
        private const val HDR_TO_SDR_PATH = "hdrshare"
    }
}
