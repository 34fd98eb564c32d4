package com.oplus.gallery.business_lib.model.config.allowlist

import com.oplus.gallery.foundation.util.graphic.BitmapUtils

/**
 * HEIF 图片与其他应用共享时的参数：
 * 1. 可直接接收 HEIF 的应用（其余应用收到的是转换后的 JPEG），默认没有
 * 2. 转换的 JPEG 质量
 * 3. 转换结果的缓存：最多 [cacheMaxCount] 个，最长保留 [cacheMaxTime] 分钟，最短保留 [cacheMinTime] 分钟，
 *    最多占用 [cacheMaxTotalSize] 字节（与 HDR 视频共享的缓存相同）
 */
object HeifShareSupportAppConfig {
    /**
     * 转换缓存的最长保留时间，单位分钟
     */
    @JvmStatic
    val cacheMaxTime: Int = 24 * 60

    /**
     * 转换缓存的最短保留时间，单位分钟
     */
    @JvmStatic
    val cacheMinTime: Int = 5

    @JvmStatic
    val cacheMaxTotalSize: Long = HDRVideosShareSupportAppConfig.CACHE_VIDEO_TOTAL_SIZE

    @JvmStatic
    val cacheMaxCount: Int = HDRVideosShareSupportAppConfig.CACHE_VIDEO_MAX_COUNT

    private val defaultAppInfos = HashSet<String>()

    /**
     * 可直接接收 HEIF 的应用包名（小写）
     */
    @JvmStatic
    fun getDefaultAppInfos(): Set<String> = defaultAppInfos

    @JvmStatic
    fun getConvertedJpegQuality(): Int = BitmapUtils.DEFAULT_JPEG_QUALITY
}
