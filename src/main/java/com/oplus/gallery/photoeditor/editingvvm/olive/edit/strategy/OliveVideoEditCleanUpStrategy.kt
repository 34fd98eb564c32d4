/*
 * Sets fixed cleanup limits on the base disk-cache strategy for the directory from
 * OliveVideoEditUtils.getSaveDir(), which is looked up once, when targetCacheDir is first read.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.strategy

import com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy.BaseCacheCleanUpStrategy
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils.OliveVideoEditUtils
import com.oplus.gallery.standard_lib.file.File

/**
 * Olive视频编辑后产物的清理策略实现。
 *
 */
class OliveVideoEditCleanUpStrategy : BaseCacheCleanUpStrategy() {
    override fun getTag(): String = "OliveVideoEditCleanUpStrategy"
    /**
     * The limits are plain products: 200 * 1024 * 1024 = 209,715,200, 1 * 60 * 60 * 1000 =
     * 3,600,000 and 24 * 60 * 60 * 1000 = 86,400,000.
     */
    override val cacheFileMaxTotalSize: Long = 200 * 1024 * 1024
    override val cacheFileMinProtectTime: Long = 1 * 60 * 60 * 1000
    override val cacheMaxTotalFileCount: Int = 30
    override val cacheFileMaxPreservationTime: Long = 24 * 60 * 60 * 1000
    override val shouldCleanNoMedia: Boolean = false

    /**
     * lazy keeps the first result, so every later read of targetCacheDir returns that same File.
     */
    private val saveDirLazy = lazy {
        OliveVideoEditUtils.getSaveDir()
    }

    override val targetCacheDir: File
        get() = saveDirLazy.value
}
