/*
 * Supplies frames of editing assets as byte arrays, bitmaps, HDR gray bitmaps and textures,
 * looking each up in the shared MediaCache by key first. On a miss it decodes through the asset
 * manager's frame provider and writes the result back under the same key. An integer mode picks
 * the cache tier: 1 is RAM only, 2 is disk only, 3 is both. Bitmaps leave this class as copies
 * from FrameBitmapPool, while the original stays in the cache. Every write here is put-if-absent,
 * so an existing entry for a key is kept and the new value is dropped.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.util.Size

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.asset.AvAssetManager
import com.oplus.gallery.framework.editingability.asset.BitmapAvAsset
import com.oplus.gallery.framework.editingability.asset.FrameProvider
import com.oplus.gallery.framework.editingability.cache.BitmapContent
import com.oplus.gallery.framework.editingability.cache.ByteArrayContent
import com.oplus.gallery.framework.editingability.cache.MediaCache
import com.oplus.gallery.framework.editingability.cache.TextureContent
import com.oplus.gallery.framework.editingability.codec.inter.DecoderFrame
import com.oplus.gallery.framework.editingability.codec.utils.CodecSupportConfig
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

import kotlin.concurrent.withLock

class AssetFrameAccessor(
    private val mediaCache: MediaCache,
    private val avAssetManager: AvAssetManager,
    private val metadataAccessor: AssetMetadataAccessor,
    private val bitmapPool: FrameBitmapPool,
) {
    fun getByteArray(
        asset: AvAsset,
        width: Int,
        height: Int,
    ): ByteArray? {
        var byteArray: ByteArray? = null
        // The key depends on both the asset and the requested size, so each size of the same asset
        // is cached separately.
        val cacheKey = asset.getCacheKey(width, height)
        byteArray = getByteArray(cacheKey)
        if (byteArray == null) {
            // If the decoder returns no frame or a frame without bytes, the method returns null
            // and nothing is cached.
            decodeFrame(asset, width, height)?.byteArray?.also {
                byteArray = it
                cacheByteArray(cacheKey, it, 3)
            }
        }
        return byteArray
    }

    fun getBitmap(
        asset: AvAsset,
        width: Int,
        height: Int,
    ): Bitmap? {
        var bitmap: Bitmap? = null
        val cacheKey = asset.getCacheKey(width, height)
        // A cache hit already comes back as a pooled copy from getBitmap(cacheKey), so that branch
        // skips the copy step below.
        bitmap = getBitmap(cacheKey)
        if (bitmap == null || bitmap.isRecycled) {
            // A BitmapAvAsset's own bitmap is used as is and is not rotated or cached; only
            // decoded frames go through the rotation and caching steps.
            bitmap = (asset as? BitmapAvAsset)?.bitmap
            if (bitmap == null) {
                decodeFrame(asset, width, height)?.bitmap
                    ?.also { decodeBitmap ->
                        BitmapUtils
                            .rotateBitmap(
                                decodeBitmap,
                                metadataAccessor.getDegree(asset),
                                CodecSupportConfig.IMAGE_DECODE_CONFIG,
                                true,
                            )?.also { rotateBitmap ->
                                rotateBitmap.colorSpace?.let { colorSpace ->
                                    asset.metadataAccessor.setMetadata(
                                        IAvAssetMetadata.MetadataType.EXTENDED,
                                        "color.space",
                                        colorSpace,
                                    )
                                }
                                bitmap = rotateBitmap
                                cacheBitmap(cacheKey, rotateBitmap, 3, asset.mimeType)
                            }
                    }
            }
            // The asset's own bitmap may already be recycled, so it is checked again here and
            // dropped rather than copied.
            if (bitmap == null || bitmap?.isRecycled == true) {
                bitmap = null
            }
            // Hand out a pooled copy rather than the cached instance.
            bitmap?.also { curBitmap ->
                bitmap = bitmapPool.copy(curBitmap)
            }
        }
        return bitmap
    }

    fun getHdrBitmap(
        asset: AvAsset,
        width: Int,
        height: Int,
        useLocalGray: Boolean,
    ): Bitmap? {
        var bitmap: Bitmap? = null
        // useLocalGray is part of the key, so the local and Ultra HDR gray images of one asset at
        // one size have separate entries.
        val cacheKey = asset.getHDRCacheKey(width, height, useLocalGray)
        bitmap = getBitmap(cacheKey)
        if (bitmap == null || bitmap.isRecycled) {
            bitmap =
                if (useLocalGray) metadataAccessor.getLocalHdrGrayImage(asset) else metadataAccessor.getUltraHdrGrayImage(asset)
            if (bitmap == null || bitmap?.isRecycled == true) {
                bitmap = null
            }
            bitmap?.also { curBitmap ->
                bitmap =
                    BitmapUtils.rotateBitmap(curBitmap, metadataAccessor.getDegree(asset), curBitmap.config, true)?.let {
                        // The "image/png" type makes supportLosslessCache return true, so the gray
                        // map is cached losslessly.
                        cacheBitmap(cacheKey, it, 3, "image/png")
                        bitmapPool.copy(it)
                    }
            }
        }
        return bitmap
    }

    fun saveByteArray(
        asset: AvAsset,
        byteArray: ByteArray,
        width: Int,
        height: Int,
    ) {
        cacheByteArray(asset.getCacheKey(width, height), byteArray, 3)
    }

    fun saveByteArrayOnlyDiskCache(
        asset: AvAsset,
        byteArray: ByteArray,
        width: Int,
        height: Int,
    ) {
        cacheByteArray(asset.getCacheKey(width, height), byteArray, 2)
    }

    fun saveBitmapOnlyDiskCache(
        cacheKey: String,
        bitmap: Bitmap,
        mimeType: String,
    ) {
        cacheBitmap(cacheKey, bitmap, 2, mimeType)
    }

    fun saveByteArrayOnlyRamCache(
        asset: AvAsset,
        byteArray: ByteArray,
        width: Int,
        height: Int,
    ) {
        cacheByteArray(asset.getCacheKey(width, height), byteArray, 1)
    }

    fun saveBitmapOnlyRamCache(
        cacheKey: String,
        bitmap: Bitmap,
        mimeType: String,
    ) {
        cacheBitmap(cacheKey, bitmap, 1, mimeType)
    }

    @Suppress("ProcessedAssetAccessor")
    fun saveBitmap(
        cacheKey: String,
        bitmap: Bitmap,
        mimeType: String,
    ) {
        GLog.debug(TAG) { "[saveBitmap] bitmap:$bitmap mimeType:$mimeType" }
        cacheBitmap(cacheKey, bitmap, 3, mimeType)
    }

    private fun cacheByteArray(
        cacheKey: String,
        byteArray: ByteArray,
        supportCache: Int,
    ) {
        // Put-if-absent: if the key exists, the new bytes are discarded even when they differ.
        if (!mediaCache.hasContent(cacheKey)) {
            mediaCache.putContent(
                cacheKey,
                ByteArrayContent(cacheKey, supportCache, byteArray),
            )
        }
    }

    private fun decodeFrame(
        asset: AvAsset,
        width: Int,
        height: Int,
    ): DecoderFrame? {
        val provider = avAssetManager.findFrameProvider(asset)
        // The provider is started before the frame request and stopped right after it, so each
        // call opens and closes its own decode session.
        provider.start()
        val decodeResultBeforeRotating =
            provider.getVideoFrame(
                FrameProvider.FrameGetOptions(
                    false,
                    null,
                    width,
                    height,
                ),
            )
        provider.stop()
        GLog.debug(TAG) { "getDecodeFrame, decode result: $decodeResultBeforeRotating" }
        // Only the second element of the provider's result is used; the first is only logged.
        return decodeResultBeforeRotating.second
    }

    /**
     * supportCache: 1 = RAM cache only, 2 = disk cache only, 3 = both.
     */
    private fun cacheBitmap(
        cacheKey: String,
        bitmap: Bitmap,
        supportCache: Int,
        mimeType: String?,
    ) {
        // A recycled bitmap is logged and never cached, so the entry stays empty and a later
        // lookup will decode again.
        if (bitmap.isRecycled) {
            GLog.error(TAG) { "saveBitmapToCache, cacheKey:$cacheKey bitmap:$bitmap supportCache:$supportCache" }
            if (GProperty.DEBUG_EDITING_ABILITY) {
                bitmap.isRecycled
            }
            return
        }

        if (!mediaCache.hasContent(cacheKey)) {
            mediaCache.putContent(
                cacheKey,
                BitmapContent(cacheKey, supportCache, bitmap, supportLosslessCache(mimeType)),
            )
        }
    }

    fun getByteArray(cacheKey: String): ByteArray? = mediaCache.getContent(cacheKey)?.byteArray

    fun getBitmap(cacheKey: String): Bitmap? {
        var bitmap: Bitmap? = null
        mediaCache.getContent(cacheKey)?.let {
            // If the entry has no lock, nothing runs and null is returned even when a bitmap is
            // stored.
            it.contentLock?.withLock {
                if ((it.bitmap == null) || (it.bitmap?.isRecycled == true)) {
                    // An entry whose bitmap is gone or recycled is removed, so the next asset
                    // lookup falls through to decoding.
                    mediaCache.clearCache(cacheKey)
                    null
                } else {
                    it.bitmap?.let { curBitmap ->
                        bitmap = bitmapPool.copy(curBitmap)
                    }
                }
            }
        }
        return bitmap
    }

    /**
     * Only TextureContent entries count; a byte-array or bitmap entry under the same key gives
     * null.
     */
    fun getTexture(cacheKey: String): Triple<Int, Size, ColorSpace?>? = (mediaCache.getContent(cacheKey) as? TextureContent)
        ?.let {
            Triple(it.textureId, Size(it.width, it.height), it.colorSpace)
        }

    fun saveTexture(
        cacheKey: String,
        textureId: Int,
        size: Size,
        colorSpace: ColorSpace,
    ) {
        if (!mediaCache.hasContent(cacheKey)) {
            mediaCache.putContent(
                cacheKey,
                TextureContent(
                    cacheKey,
                    1,
                    size.width,
                    size.height,
                    textureId,
                    colorSpace,
                ),
            )
        }
    }

    companion object {
        private const val TAG = "Pipe#AssetFrameGetter"

        @Suppress("ProcessedAssetAccessor")
        private fun supportLosslessCache(mimeType: String?): Boolean {
            var supportLosslessCache = false
            // A null or empty mimeType yields false. Otherwise PNG, icon, GIF, WebP and TIFF types
            // yield true.
            if (!mimeType.isNullOrEmpty()) {
                supportLosslessCache = MimeTypeUtils.isPng(mimeType) || MimeTypeUtils.isIcon(mimeType) || MimeTypeUtils.isGif(mimeType) ||
                        MimeTypeUtils.isWebp(mimeType) || MimeTypeUtils.isTiff(mimeType)
            }
            return supportLosslessCache
        }
    }
}
