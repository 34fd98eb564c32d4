package com.oplus.gallery.framework.editingability.pipeline

/**
 * 帧缓存策略
 */
data class FrameCacheStrategy(
    val maxSingleSize: Int = 4,
    val maxGpuSize: Long = (MemConfig.MEM_LIMIT_RATIO * 200L).toLong(),
    val maxCacheSize: Int = 8
)
