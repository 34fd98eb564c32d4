/*
 * Produces the pixels for one image tile at a given sample level, first trying the disk cache and
 * otherwise decoding the region with an `IRegionDecoder` into a pooled bitmap. Cached tiles are
 * keyed by media path, a YUV or bitmap channel, the tile's top-left corner, sample level, source
 * size, variant flag and modification time. A freshly decoded tile is passed to the optional
 * effect processor, then drawn over when debug tiles are on, and then written back to the disk
 * cache. A tile loaded from the cache skips both the processing and the write-back, because the
 * cached bytes were stored after processing.
 */
package com.oplus.gallery.business.contentloading.loader.tile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets

import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.addon.graphics.BitmapFactoryWrapper
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.TileMediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.cache.imagerequest.TileCacheRequest
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools.IBitmapPool
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvRegionDecoder

import kotlin.random.Random

/**
 * tile 解码工具
 */
class TileDecoder(
    private val mediaInfo: MediaInfo,
    private val tileSize: Int,
    private val tilePadding: Insets,
    private val sampleLevel: Int,
    private val decodedRegion: Rect,
    private val inPostProc: Boolean,
    private val diskCacheEnabled: Boolean = true,
    private val tileCacheVariant: Boolean,
    private val effectProcessor: IBitmapEffectProcessor? = null
) {
    companion object {
        private const val TAG = "TileDecoder"
        /**
         * Border and circle colors for debug tiles, picked at random. BLUE and YELLOW appear
         * twice, so they come up more often than the others.
         */
        private val debugTileColors = arrayOf(
            Color.BLUE,
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.YELLOW,
            Color.GRAY,
            Color.WHITE,
            Color.YELLOW
        )

        /**
         * The debug property is read once and then kept for the life of the process.
         */
        private val isDebugTile by lazy {
            GProperty.DEBUG_TILE_DRAW
        }
    }

    /**
     * If neither the cache nor the decoder gives a bitmap, the result comes back straight away,
     * possibly null, without processing, debug drawing or caching.
     */
    fun decode(decoder: IRegionDecoder, tileBitmapPool: IBitmapPool): ImageData? {
        var imageData: ImageData? = null
        var loadFromDiskCache = false
        if (diskCacheEnabled) {
            val tileParams = TileParams(
                decodedRegion.left,
                decodedRegion.top,
                sampleLevel,
                decoder.width,
                decoder.height,
                tileCacheVariant
            )
            // This byte buffer is borrowed from a shared pool. The `finally` block returns it
            // whether the cache read hits, misses or throws.
            val targetImageData = BitmapPools.getBytesBufferPool().get()
            try {
                GTrace.traceBegin { "Tile.readDiskCache" }
                val isYuv = decoder is YuvRegionDecoder
                val path = mediaInfo.path
                val dateModifiedInSec = mediaInfo.dateModifiedInSec
                // 没有有效的修改时间时不读取磁盘缓存
                val fromDiskCache = if (dateModifiedInSec != -1L) {
                    // The channel chosen here has to match the one `putTileToDiskCache` writes to,
                    // or reads would never find the stored tiles.
                    val providerChannel =
                        if (isYuv) CacheType.TILE_YUV_BLOB_CACHE else CacheType.TILE_BLOB_CACHE
                    val cacheKey = TileMediaCacheKey(
                        path,
                        providerChannel,
                        tileParams,
                        dateModifiedInSec
                    )
                    DiskCacheManagerService.getImageData(cacheKey, targetImageData)
                } else {
                    false
                }
                if (fromDiskCache) {
                    // Bitmap tiles are cached as encoded bytes, decoded through the pool and then
                    // given any needed color-space adjustment. YUV tiles are rebuilt from the raw
                    // buffer instead.
                    imageData = if (!isYuv) {
                        tileBitmapPool.decode(
                            targetImageData.mData,
                            targetImageData.mOffset,
                            targetImageData.mLength,
                            null
                        )?.let { bitmap ->
                            ColorModelManager.adjustBitmapColorSpaceIfNeeded(bitmap)
                            ImageData(bitmap)
                        }
                    } else {
                        TileCacheRequest.getYuvImageDataFromBuffer(targetImageData)
                    }
                }
            } finally {
                BitmapPools.getBytesBufferPool().recycle(targetImageData)
                // Closes the "Tile.readDiskCache" trace begun above.
                GTrace.traceEnd()
            }
            // Only a non-null result counts as a hit. If the cached bytes fail to decode, the code
            // falls through to a fresh decode, and that decode then overwrites the cache entry.
            loadFromDiskCache = imageData != null
        }
        if (imageData == null) {
            imageData = decodeWithPool(decoder, tileBitmapPool)
        }
        val bitmap = imageData?.bitmap ?: run {
            GLog.w(TAG, "fail in decoding region")
            return imageData
        }
        effectProcessor?.takeIf { !loadFromDiskCache }?.let {
            GTrace.traceBegin { "Tile.processingBitmap" }
            // A processor failure is only logged. The tile is still shown and cached in whatever
            // state the processor left the bitmap.
            runCatching {
                it.processBitmap(
                    bitmap,
                    tileBitmapPool,
                    decoder.width,
                    decoder.height
                )
            }.onFailure { throwable ->
                GLog.e(TAG, "processingBitmap error, errMsg: ", throwable)
            }
            GTrace.traceEnd()
        }
        // Debug drawing happens before the cache write, so when debug tiles are on, the overlay is
        // stored in the disk cache too.
        debugTile(bitmap)
        if (diskCacheEnabled && !loadFromDiskCache) {
            // `imageData` cannot be null here, because `bitmap` was read from it.
            putTileToDiskCache(decoder is YuvRegionDecoder, decoder.width, decoder.height, imageData!!, bitmap)
        }
        return imageData
    }

    /**
     * Returns true once encoded bytes exist and have been handed to the cache. It returns false
     * when YUV extraction or compression yields null. The key holds the same fields as the read
     * key in `decode`.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun putTileToDiskCache(
        isYuv: Boolean,
        sourceWidth: Int,
        sourceHeight: Int,
        imageData: ImageData,
        bitmap: Bitmap
    ): Boolean {
        var isPutTileToDisk = false
        var diskCacheChannel = CacheType.TILE_BLOB_CACHE
        val putTileArray = if (isYuv) {
            diskCacheChannel = CacheType.TILE_YUV_BLOB_CACHE
            TileCacheRequest.getPutTileArray(imageData)
        } else {
            bitmap.compressToBytes(
                if (mediaInfo.isSupportLossLessCache) {
                    CompressQuality.LOSSLESS
                } else {
                    CompressQuality.HIGH_QUALITY
                }
            )
        }

        putTileArray?.let {
            val cacheKey = TileMediaCacheKey(
                mediaInfo.path,
                diskCacheChannel,
                decodedRegion.left,
                decodedRegion.top,
                sampleLevel,
                sourceWidth,
                sourceHeight,
                tileCacheVariant,
                mediaInfo.dateModifiedInSec
            )
            DiskCacheManagerService.putImageData(cacheKey, it)
            isPutTileToDisk = true
        }
        return isPutTileToDisk
    }

    /**
     * 通过BitmapPool解码源的指定区域，不做处理直接返回
     *
     * @param regionDecoder 区域解码器
     * @param bitmapPool BitmapPool
     *
     * @return 返回解码数据
     */
    private fun decodeWithPool(regionDecoder: IRegionDecoder, bitmapPool: IBitmapPool): ImageData? {
        GTrace.traceBegin { "Tile" }
        var imageData: ImageData? = null
        // These are the bounds of the whole source. When the requested region reaches past them,
        // for example right = 4100 on a 4000-wide image, the decoder cannot fill the whole bitmap.
        val srcTileRect = Rect(0, 0, regionDecoder.width, regionDecoder.height)

        // magic number. 使用对用padding中较大的代替
        val isOverlap = !srcTileRect.contains(decodedRegion)
        val paddingSize = maxOf(
            tilePadding.left,
            tilePadding.top,
            tilePadding.right,
            tilePadding.bottom
        )
        // The bitmap is square and uses the largest padding on every side. For example, tileSize
        // 256 with paddings (2, 2, 4, 4) gives 256 + 4 * 2 = 264.
        val maxTilePadding = tileSize + paddingSize * 2
        val bitmap: Bitmap = bitmapPool.getBitmap(
            maxTilePadding, maxTilePadding, Bitmap.Config.ARGB_8888
        ) ?: Bitmap.createBitmap(maxTilePadding, maxTilePadding, Bitmap.Config.ARGB_8888)
        // A pooled bitmap may still hold an earlier tile's pixels. Clearing it keeps them from
        // showing in the area left undecoded at the image's edge.
        if (isOverlap) {
            bitmap.eraseColor(Color.TRANSPARENT)
        }
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inPreferQualityOverSpeed = true
            // The sample size is 2 to the power of the level: level 0 gives 1, and level 2 gives
            // 4, a quarter of the width and height.
            inSampleSize = 1.shl(sampleLevel)
            // The decoder is asked to write into the pooled bitmap instead of allocating a new
            // one.
            inBitmap = bitmap
            if (inPostProc) {
                BitmapFactoryWrapper.setInPostProc(this, true)
            }
        }
        runCatching {
            GTrace.traceBegin { "Tile.decode" }
            // A native crash in the decoder is caught by the breakpad guard, which is keyed by the
            // decoder's tombstone. It is logged with the file path masked, and `getOrNull` turns
            // it into a null result. Kotlin exceptions are caught by the outer `runCatching`,
            // which also leaves `imageData` null.
            imageData = runNativeGuarding(
                regionDecoder.decoderName,
                BreakpadUtil.generateKey(regionDecoder.tombstone)
            ) {
                regionDecoder.decodeRegion(
                    decodedRegion,
                    options,
                    true
                )
            }.onNativeFailure {
                GLog.w(
                    TAG,
                    "getImageDataFromDecoder: crash file = " +
                        PathMask.mask(regionDecoder.tombstone?.filePath) +
                        " , rect = $decodedRegion" +
                        " , options = ${options.asString()}"
                )
            }.getOrNull()
        }.onFailure {
            GLog.e(TAG, "decode ", it)
        }

        // options.inBitmap 被解码器替换成其他bitmap时，把它放回到池子中
        if (options.inBitmap != bitmap) {
            options.inBitmap?.let {
                bitmapPool.recycle(it)
                options.inBitmap = null
            }
        }
        // The two `traceEnd` calls close "Tile.decode" and then "Tile", in that order.
        GTrace.traceEnd()
        GTrace.traceEnd()

        return imageData
    }

    /**
     * This changes the bitmap in place. It strokes the tile area inside the padding, fills a
     * circle of radius 100 at the center, and writes the padding, the level with the region, and
     * the path at 40%, 50% and 62.5% of the height.
     */
    private fun debugTile(bitmap: Bitmap?) {
        if (!isDebugTile || bitmap == null) {
            return
        }
        // Draw debug text
        val paint = Paint()
        val drawBorderCanvas = Canvas(bitmap)
        val drawBorderRect = Rect(
            tilePadding.left,
            tilePadding.top,
            tilePadding.left + tileSize,
            tilePadding.top + tileSize
        )
        paint.textSize = 60f
        paint.strokeWidth = 10f
        paint.color = debugTileColors[Random.nextInt(0, debugTileColors.size)]
        paint.style = Paint.Style.STROKE
        drawBorderCanvas.drawRect(drawBorderRect, paint)
        paint.style = Paint.Style.FILL
        drawBorderCanvas.drawCircle(
            bitmap.width / 2f,
            bitmap.height / 2f,
            100f,
            paint
        )
        val paddingText =
            "[${tilePadding.left}, ${tilePadding.top}, ${tilePadding.right}, ${tilePadding.bottom}]"
        paint.color = Color.YELLOW // 字体颜色
        drawBorderCanvas.drawText(
            "padding=$paddingText",
            0f,
            bitmap.height / 2.5f,
            paint
        )
        drawBorderCanvas.drawText(
            "level:$sampleLevel, rect=$decodedRegion",
            0f,
            bitmap.height / 2f,
            paint
        )
        drawBorderCanvas.drawText(
            "path:${mediaInfo.path}",
            0f,
            bitmap.height / 1.6f,
            paint
        )
    }

    /**
     * Used in logs to identify a tile by its sample level and the region it decodes.
     */
    override fun toString() = "Tile: level=$sampleLevel, rect=$decodedRegion"
}
