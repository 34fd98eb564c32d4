/*
 * Produces resized frame thumbnails from the video inside a live photo for a given time, and
 * caches them. getThumbnailBitmap first checks that the file at filePath exists. It then builds a
 * cache key from the item path, the file's modification time plus the frame position, and the crop
 * mode, and reads the screenNail cache or the thumbnail cache depending on type. On a miss it asks
 * the video engine for the frame, passes it through scaleAndCropBitmap, and stores the result in
 * the same cache. close releases the lazily created decoder and caching ability, so all lookups
 * must happen before it.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 懒加载获取实况图里的视频缩略图。
 */
class OliveThumbnailParser(
    var imageUri: Uri = Uri.EMPTY,
    var filePath: String = "",
    val offset: Long,
    val length: Long,
    private val videoEngine: IOliveVideoEngine? = null
) : AutoCloseable {

    companion object {
        private const val TAG = "OliveThumbnailParser"
        /**
         * Multiplier from milliseconds to microseconds for the frame position, e.g. timeMs 1500
         * becomes 1,500,000.
         */
        private const val UNIT = 1000L

        // screenNail类型的bitmap
        private const val BITMAP_TYPE_SCREEN_NAIL = 14
    }

    private val thumbnailDecoder by lazy {
        VideoThumbnailDecoderUtils.getVideoThumbnailDecoder()
    }

    /**
     * Null when the application context is not a GalleryApplication; every cache read and write
     * then becomes a no-op through safe calls, so each request decodes again.
     */
    private val cachingAbility: ICachingAbility? by lazy {
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
    }

    /**
     * 根据传进来的bitmap，处理生成目标尺寸bitmap；screenNail只放缩，其它类型放缩后按中心裁切为正方形
     *
     * @param origin 输入的原始bitmap，不会被改变
     * @param targetSize 目标修改尺寸
     * @param bitmapType 生成的bitmap类型
     * @return 处理后生成的bitmap
     */
    private fun scaleAndCropBitmap(origin: Bitmap?, targetSize: Int, bitmapType: Int): Bitmap? {
        // A null origin, such as a failed frame retrieval, yields null without scaling.
        return origin?.let {
            val width = it.width
            val height = it.height
            when (bitmapType) {
                BITMAP_TYPE_SCREEN_NAIL -> {
                    // 若为screenNail，则直接修改最长边为目标尺寸大小
                    val scale = targetSize.toFloat() / width.coerceAtLeast(height)
                    // Example: 4000x3000 with targetSize 1080 gives scale 0.27 and a 1080x810
                    // result, keeping the aspect ratio.
                    Bitmap.createScaledBitmap(it, (width * scale).roundToInt(), (height * scale).roundToInt(), true)
                }

                else -> {
                    // 否则修改最短边为目标尺寸大小
                    val scale = targetSize.toFloat() / min(width, height)
                    // Example: 1920x1080 with targetSize 360 gives scale 1/3 and 640x360, which is
                    // then cropped to 360x360 at offset (140, 0).
                    val scaledWidth: Int = (width * scale).roundToInt()
                    val scaledHeight: Int = (height * scale).roundToInt()
                    val scaledBitmap = Bitmap.createScaledBitmap(it, scaledWidth, scaledHeight, true)
                    // An already square scaled bitmap is returned uncropped, so no extra bitmap is
                    // allocated.
                    if (scaledWidth != scaledHeight) {
                        val cropSize = min(scaledWidth, scaledHeight)
                        val offsetW = (scaledWidth - cropSize) / 2
                        val offsetH = (scaledHeight - cropSize) / 2
                        val croppedBitmap = Bitmap.createBitmap(scaledBitmap, offsetW, offsetH, cropSize, cropSize)
                        croppedBitmap
                    } else {
                        scaledBitmap
                    }
                }
            }
        }
    }

    /**
     * Reading thumbnailDecoder here creates the lazy decoder if nothing used it before, and then
     * closes it at once.
     */
    override fun close() {
        thumbnailDecoder.close()
        cachingAbility?.close()
    }

    /**
     * 获取实况图视频指定时间段的缩略图，若有缓存，则直接返回缓存数据。
     *
     * @param item 图片item
     * @param timeMs 视频的时间
     * @param type 期望生成的bitmap尺寸
     * @return bitmap or null(视频文件不存在、解码生成缩略图失败时)
     */
    @Suppress("ReturnCount")
    suspend fun getThumbnailBitmap(
        item: MediaItem,
        timeMs: Long,
        type: Int = ThumbnailSizeUtils.getVideoMicroThumbnailKey(),
    ): Bitmap? {
        val startTimeMs = System.currentTimeMillis()
        val srcPositionUs = timeMs * UNIT
        val resFile = File(filePath)
        // A missing file returns null before any cache lookup, so cached frames are not served
        // once the file is gone.
        if (!resFile.exists()) {
            GLog.e(
                TAG,
                "[getThumbnailBitmap] file not exists, item?.id=${item.id}, timeMs=$timeMs"
            )
            return null
        }
        val targetSize = ThumbnailSizeUtils.getTargetSizeInType(type)

        // 生成缓存key
        val cacheKey =
            CacheKeyFactory.createLocalMediaCacheKey(
                item.path,
                resFile.lastModified() + srcPositionUs,
                "image/jpeg",
                if (type == BITMAP_TYPE_SCREEN_NAIL) {
                    CropParams.noCrop()
                } else {
                    CropParams.centerRectCrop()
                }
            )
        // Types other than screenNail share the video micro-thumbnail key here, while targetSize
        // still follows the requested type.
        val cacheOptions = CacheOptions(
            if (type == BITMAP_TYPE_SCREEN_NAIL) type else ThumbnailSizeUtils.getVideoMicroThumbnailKey(),
            StorageType.MEMORY_AND_DISK,
            StorageQuality.NOT_CARE,
            srcPositionUs
        )

        // The cache is chosen by type and must match the put below, or stored frames would never
        // be found.
        val cacheBitmap: Bitmap? =
            if (type == BITMAP_TYPE_SCREEN_NAIL) {
                cachingAbility?.screenNailCache?.getBitmap(cacheKey, cacheOptions)
            } else {
                cachingAbility?.thumbnailCache?.getBitmap(cacheKey, cacheOptions)
            }
        if (cacheBitmap != null) {
            GLog.d(TAG) {
                "[getThumbnailBitmap] from thumbnailCache. size=[${cacheBitmap.width}, ${cacheBitmap.height}], " +
                        "timeMs=$timeMs, costTime=${System.currentTimeMillis() - startTimeMs} ms"
            }
            return cacheBitmap
        }

        try {
            // With no video engine the frame is null, scaleAndCropBitmap returns null, nothing is
            // cached, and null is returned.
            val srcBitmap = videoEngine?.retrieveFrameFromSource(srcPositionUs)
            val targetBitmap = scaleAndCropBitmap(srcBitmap, targetSize, type)
            // 生成成功，添加到缓存
            targetBitmap?.also {
                if (type == BITMAP_TYPE_SCREEN_NAIL) {
                    cachingAbility?.screenNailCache?.putBitmap(cacheKey, it, cacheOptions)
                } else {
                    cachingAbility?.thumbnailCache?.putBitmap(cacheKey, it, cacheOptions)
                }
                GLog.d(TAG) {
                    "[getThumbnailBitmap] from decode. size=[${it.width}, ${it.height}], " +
                            "timeMs=$timeMs, costTime=${System.currentTimeMillis() - startTimeMs} ms"
                }
            }
            return targetBitmap
        } catch (throwable: Throwable) {
            GLog.e(TAG, "[getThumbnailBitmap] failed: ${throwable.stackTraceToString()}")
            return null
        }
    }
}
