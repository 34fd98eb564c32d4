/*
 * Supplies the limits that the base cleanup strategy applies to the LnS external cache directory.
 * Files are kept for at most one day (86,400,000 ms) and protected for their first five minutes
 * (300,000 ms). The directory is capped at 20 files and 104,857,600 bytes, and no-media files are
 * left alone.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift.lnscachemanager

import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel
import com.oplus.gallery.standard_lib.file.File

/**
 * LnS模块缓存清理策略
 * 定义了LnS模块相关缓存文件的清理规则
 *
 */
class LnSCacheCleanUpStrategy : BaseCacheCleanUpStrategy() {

    companion object {
        private const val TAG = "LnSCacheCleanUpStrategy"
    }

    /**
     * LnS缓存文件最大保护时间（毫秒）
     * 默认为1天（24小时）
     */
    override val cacheFileMaxPreservationTime: Long = 1000 * 60 * 60 * 24L

    /**
     * 缓存文件的最小保护时间（毫秒）
     * 设置为5分钟
     */
    override val cacheFileMinProtectTime: Long = 5 * 60 * 1000L

    /**
     * 缓存目录最大总文件数量
     */
    override val cacheMaxTotalFileCount: Int = 20

    /**
     * 缓存目录最大总大小（字节）
     * 设置为100MB
     */
    override val cacheFileMaxTotalSize: Long = 100 * 1024 * 1024L

    /**
     * 是否清理无媒体标识文件
     */
    override val shouldCleanNoMedia: Boolean = false

    /**
     * 日志标签
     */
    override fun getTag(): String = TAG

    /**
     * 目标缓存目录
     * 使用延迟初始化，指向LnS模块的外部缓存目录
     */
    override val targetCacheDir: File by lazy {
        // Because this is lazy, the File is built only when targetCacheDir is first read, not when
        // the strategy is constructed.
        File(PhotoLnSViewModel.LNS_EXTERNAL_STORAGE_CACHE_DIRECTORY)
    }
}
