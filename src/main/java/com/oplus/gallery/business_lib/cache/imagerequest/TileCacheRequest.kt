/*
 * Reads one image tile back from the disk tile cache, as either a bitmap or a YUV frame. The call
 * builds a key from the path, the tile parameters and the modification time, picks the YUV or
 * bitmap cache type from useYuv, and decodes the blob it finds. The companion helpers define the
 * YUV blob layout: getPutTileArray packs a frame followed by three ints, and
 * getYuvImageDataFromBuffer reads those ints from the last 12 bytes, so the two must change
 * together. A trace section and a pooled byte buffer bracket each lookup.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import com.oplus.gallery.addon.media.HeifDecodeFrameWrapper
import com.oplus.gallery.business_lib.cache.CacheType
import com.oplus.gallery.business_lib.cache.TileMediaCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.math.ByteArrUtils
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.yuv.decoder.YuvData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import java.nio.ByteBuffer

class TileCacheRequest(
    private val path: Path,
    private val tileParam: TileParams,
    val dateModifiedInSec: Long,
    private val bitmapPool: BitmapPools.IBitmapPool? = null,
    private val useYuv: Boolean = false
) : Job<ImageData?> {
    companion object {
        const val TAG = "TileCacheRequest"
        const val INVALID_MODIFIED_TIME = -1L

        @JvmStatic
        fun getImageDataFromBuffer(bitmapPool: BitmapPools.IBitmapPool, buffer: BytesBufferPool.BytesBuffer): ImageData {
            // Decodes the whole blob through the given pool with DECODE_CONFIG. It always returns
            // an ImageData, even when the bitmap is whatever the pool's decode produced.
            val imageData = ImageData()
            val tempOptions = BitmapFactory.Options().apply { this.inPreferredConfig = DecodeUtils.DECODE_CONFIG }
            imageData.bitmap = bitmapPool.decode(buffer.mData, buffer.mOffset, buffer.mLength, tempOptions)
            return imageData
        }

        /**
         * Packs the yuv data followed by frame width, frame height and color gamut (0 sRGB, 1 Display P3, 2 DCI-P3).
         */
        @JvmStatic
        fun getPutTileArray(imageData: ImageData?): ByteArray? {
            return when (imageData) {
                is YuvData -> {
                    val frameWrapper = imageData.yuvData
                    if (frameWrapper != null) {
                        // Matched by equality against the named spaces. Any other color space is
                        // stored as 0 and reads back as sRGB.
                        val colorGammut = when (imageData.colorSpace) {
                            ColorSpace.get(ColorSpace.Named.SRGB) -> 0
                            ColorSpace.get(ColorSpace.Named.DISPLAY_P3) -> 1
                            ColorSpace.get(ColorSpace.Named.DCI_P3) -> 2
                            else -> 0
                        }
                        val frameWidth = ByteArrUtils.intToByteArray(imageData.frameWidth)
                        val frameHeight = ByteArrUtils.intToByteArray(imageData.frameHeight)
                        val colorGammutArray = ByteArrUtils.intToByteArray(colorGammut)
                        // The reader takes the last 12 bytes as three ints, so each int array must
                        // be 4 bytes long. A 1000-byte frame then gives a 1012-byte array.
                        val byteBuffer = ByteBuffer.allocate(
                            frameWrapper.size + frameWidth.size + frameHeight.size + colorGammutArray.size
                        ).apply {
                            put(frameWrapper)
                            put(frameWidth)
                            put(frameHeight)
                            put(colorGammutArray)
                        }
                        // A YuvData without a frame, a null input or any other kind of ImageData
                        // yields null rather than an empty array.
                        byteBuffer.array()
                    } else null
                }

                else -> null
            }
        }

        /**
         * Reads back the layout written by [getPutTileArray]: the last 12 bytes hold width, height and color gamut.
         */
        @JvmStatic
        fun getYuvImageDataFromBuffer(buffer: BytesBufferPool.BytesBuffer): ImageData? {
            return try {
                // The trailer is located from mOffset + mLength, so bytes in mData past the
                // blob are ignored. With 1012 bytes and offset 0, the frame is
                // 1000 bytes.
                val frameData = ByteArrUtils.subByteArray(buffer.mData, buffer.mOffset, buffer.mLength - 12)
                val frameWidth = ByteArrUtils.subByteArray(buffer.mData, buffer.mOffset + buffer.mLength - 12, 4)
                val frameHeight = ByteArrUtils.subByteArray(buffer.mData, buffer.mOffset + buffer.mLength - 8, 4)
                val colorGammut = ByteArrUtils.subByteArray(buffer.mData, buffer.mOffset + buffer.mLength - 4, 4)

                // byteArrayToInt must use the same byte order as intToByteArray in
                // getPutTileArray, or width, height and gamut will not round-trip.
                val frameHeightValue = ByteArrUtils.byteArrayToInt(frameHeight)
                val frameWidthValue = ByteArrUtils.byteArrayToInt(frameWidth)
                val colorGammutValue = ByteArrUtils.byteArrayToInt(colorGammut)
                val frameWrapper = HeifDecodeFrameWrapper.newInstance(frameData, frameWidthValue, frameHeightValue, 0L).apply {
                    colorSpace = when (colorGammutValue) {
                        0 -> ColorSpace.get(ColorSpace.Named.SRGB)
                        1 -> ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
                        2 -> ColorSpace.get(ColorSpace.Named.DCI_P3)
                        else -> ColorSpace.get(ColorSpace.Named.SRGB)
                    }
                    // With wide color gamut off, the stored gamut is overridden, so a stored 1 or
                    // 2 still ends up as sRGB.
                    if (!ColorModelManager.isWideColorGamutOpen) {
                        colorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                    }
                }
                YuvData(frameWrapper)
            } catch (e: Exception) {
                GLog.e(TAG, "getImageDataFromBuffer", e)
                null
            }
        }
    }

    override fun call(jc: JobContext): ImageData? {
        // Closed by traceEnd in the finally block below, after the buffer is recycled.
        GTrace.traceBegin("PreTile-Disk")
        val diskCached = BitmapPools.getBytesBufferPool().get().let { buffer ->
            try {
                val cached = if (dateModifiedInSec != -1L) {
                    // The cache type must match the one the tile was written under. The
                    // modification time is part of the key.
                    val key = TileMediaCacheKey(
                        this.path,
                        if (this.useYuv) CacheType.TILE_YUV_BLOB_CACHE else CacheType.TILE_BLOB_CACHE,
                        this.tileParam,
                        dateModifiedInSec
                    )
                    DiskCacheManagerService.getImageData(key, buffer)
                } else {
                    false
                }

                if (cached) {
                    // Bitmap tiles have their color space adjusted before they are wrapped. YUV
                    // tiles go through getYuvImageDataFromBuffer, which applies its own gamut
                    // handling.
                    if (!this.useYuv) {
                        bitmapPool?.decode(
                            buffer.mData, buffer.mOffset, buffer.mLength
                        )?.let { bitmap ->
                            ColorModelManager.adjustBitmapColorSpaceIfNeeded(bitmap)
                            ImageData(bitmap)
                        }
                    } else TileCacheRequest.getYuvImageDataFromBuffer(buffer)
                } else {
                    null
                }
            } finally {
                // Recycled on every path, including a skipped lookup and a thrown decode, after
                // the result has been built from the buffer.
                BitmapPools.getBytesBufferPool().recycle(buffer)
                GTrace.traceEnd()
            }
        }
        return diskCached
    }
}
