/*
 * Supplies the disk cache limits for HEIF-to-JPEG conversion output, which is kept under the
 * internal storage path plus the HEIF convert directory. Each limit is read from
 * HeifShareSupportAppConfig. Time settings are given in minutes and are multiplied by 60000 to get
 * milliseconds, so 5 minutes becomes 300,000 ms. All values are lazy, so the config is read only
 * once.
 */
package com.oplus.gallery.framework.abilities.transform.heif

import com.oplus.gallery.business_lib.model.config.allowlist.HeifShareSupportAppConfig
import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.file.File

class HEIF2JpegCacheCleanUpStrategy : BaseCacheCleanUpStrategy() {
    override fun getTag(): String = TAG
    override val targetCacheDir: File by lazy {
        // A null internal path gives an empty-path File instead of a partial path, and the error
        // is logged.
        val internalPath = OplusEnvironment.getInternalPath()
        if (null != internalPath) {
            File(
                internalPath + AppConstants.Path.PATH_CONVERT_HEIF_DIR
            )
        } else {
            GLog.e(tag, 3) { "[targetCacheDir] OplusEnvironment.getInternalPath() return null, invalid path!" }
            File("")
        }
    }

    // 配置单位为分钟
    override val cacheFileMaxPreservationTime: Long by lazy {
        (HeifShareSupportAppConfig.cacheMaxTime * 60000).toLong()
    }

    override val cacheFileMaxTotalSize: Long by lazy {
        // The total size is used as configured and only widened to Long, with no unit scaling like
        // the time limits.
        HeifShareSupportAppConfig.cacheMaxTotalSize.toLong()
    }

    // 配置单位为分钟
    override val cacheFileMinProtectTime: Long by lazy {
        (HeifShareSupportAppConfig.cacheMinTime * 60000).toLong()
    }

    override val cacheMaxTotalFileCount: Int by lazy {
        HeifShareSupportAppConfig.cacheMaxCount
    }

    override val shouldCleanNoMedia: Boolean
        get() = false

    companion object {
        private const val TAG = "HEIF2JpegCacheCleanUpStrategy"
    }
}
