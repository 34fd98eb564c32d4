/*
 * Holds the settings for one load request: thumbnail type, storage tier and quality, a video frame
 * time, and a blur radius. Only the type and the blur radius can be changed after creation.
 */
package com.oplus.gallery.framework.abilities.caching

import com.oplus.gallery.framework.annotation.GalleryApp

/**
 * 缓存配置类
 */
@GalleryApp
data class CacheOptions(
    /**
     * 指定图块的缩略类型
     */
    var inThumbnailType: Int,
    /**
     * 指定存储类型
     */
    val inStorageType: StorageType = StorageType.MEMORY_AND_DISK,
    /**
     * 指定存储质量
     */
    val inStorageQuality: StorageQuality = StorageQuality.NOT_CARE,
    /**
     * 当载入图片为视频时需要指定的时间参数
     */
    val inFrameAtTime: Long = 0L,
    /**
     * 模糊半径
     */
    var inBlurRadius: Float = DEFAULT_BLUR_RADIUS,
) {
    companion object {
        const val DEFAULT_BLUR_RADIUS = 0f
    }
}
