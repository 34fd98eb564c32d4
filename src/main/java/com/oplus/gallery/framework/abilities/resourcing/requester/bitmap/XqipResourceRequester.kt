/*
 * Supplies a small placeholder bitmap for a local media item. It reads first from the xqip cache
 * reached through the ability bus, otherwise it decodes the item. The cache-operation flags in
 * options steer request(): without the read flag the lookup passes disableEvolution as true, and
 * decoding only happens with the write flag. Cached bitmaps are converted to sRGB when wide colour
 * gamut is off. Decoded ones are scaled to the block cache slot width and blurred with the
 * caller's radius. An exception anywhere in this chain becomes a null result.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace

import com.oplus.aiunit.vision.UnsupportedMimeTypeMessage
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaXqipResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

class XqipResourceRequester(
    private val context: Context,
    private val xqipKey: LocalMediaXqipResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus,
    private val cancelable: ICancelable?
) : IBitmapRequester {

    companion object {
        private const val TAG = "XqipResourceRequesterCopy"
    }

    override fun request(): ImageResult<Bitmap>? {
        // A cancelled request returns before touching the cache.
        if (cancelable?.isCancelled == true) return null
        val readDiskCache = CacheOperation.ReadDiskCache in options.inCacheOperation
        val writeDiskCache = CacheOperation.WriteDiskCache in options.inCacheOperation
        return kotlin.runCatching {
            var bitmap: Bitmap? = readCachedBitmap(!readDiskCache)
            val localMediaItem = xqipKey.localMediaItem
            if (bitmap != null) {
                adjustColorSpaceToSrgb(bitmap)
            } else if (writeDiskCache && localMediaItem != null) {
                bitmap = decodeLocalMedia(localMediaItem)
            }
            bitmap?.let(::ImageResult)
        }.getOrNull()
    }

    private fun readCachedBitmap(disableEvolution: Boolean): Bitmap? {
        // The ability is closed by use. A missing ability or a missing xqipCache yields null.
        return abilityBus.requireAbility(ICachingAbility::class.java)?.use {
            val key = xqipKey.blockItemKey
            // A block item key is preferred. Without one, the lookup uses the scope token and
            // index.
            if (key != null) {
                it.xqipCache?.getItemBitmap(key, disableEvolution)
            } else {
                it.xqipCache?.getItemBitmap(xqipKey.uniqueScopeToken, xqipKey.index, disableEvolution)
            }
        }
    }

    /**
     * Returns null when the item does not map to a LocalMediaResourceKey, when its type is neither
     * image nor video, or when decoding yields nothing.
     */
    private fun decodeLocalMedia(localMediaItem: LocalMediaItem): Bitmap? {
        val originBgBlurRadius = options.inBlurRadius
        return (ResourceKeyFactory.createResourceKey(localMediaItem) as? LocalMediaResourceKey)?.let { resourceKey ->
            // 解码时不模糊，缩放到块缓存的宽度后再按原半径模糊
            options.inBlurRadius = 0f
            // The MIME type decides first, and the path is the fallback. Both nested requesters
            // receive this same options object, which is why its blur radius was zeroed
            // beforehand.
            val requester = when {
                MimeTypeUtils.isImage(resourceKey.mimeType) || TypeFilterUtils.isImage(resourceKey.path) ->
                    LocalImageBitmapRequester(context, resourceKey, options, abilityBus, cancelable)

                MimeTypeUtils.isVideo(resourceKey.mimeType) || TypeFilterUtils.isVideo(resourceKey.path) ->
                    LocalVideoBitmapRequester(context, resourceKey, options, abilityBus, cancelable)

                else -> {
                    GLog.e(TAG, msgBlock = UnsupportedMimeTypeMessage(resourceKey))
                    null
                }
            }
            val decoded = try {
                requester?.request()?.result
            } finally {
                // The caller's radius is restored even if the nested request throws, since options
                // is shared and mutated.
                options.inBlurRadius = originBgBlurRadius
            }
            decoded?.let { source ->
                options.inBlurRadius = originBgBlurRadius
                // The scale maps the decoded width to the slot width. For example, a 1080 px frame
                // with a 270 px slot gives 0.25 and a 270 px wide result.
                val scale = ICachingAbility.IXqipCache.blockCacheType.slotWidth.toFloat() / source.width
                BitmapUtils.resizeBitmapByScale(source, scale, true, false)?.let { bitmap ->
                    if (originBgBlurRadius <= 0) bitmap
                    else BlurHelper.getInstance(context).createBlurBitmap(bitmap, originBgBlurRadius).also {
                        // The unblurred scaled copy is recycled once the blurred bitmap exists.
                        // Only the blurred bitmap is returned.
                        bitmap.recycle()
                    }
                }
            }
        }
    }

    private fun adjustColorSpaceToSrgb(bitmap: Bitmap) {
        abilityBus.requireAbility(IColorManagementAbility::class.java)?.use {
            // Conversion to sRGB happens only when wide colour gamut is reported as disabled.
            // Otherwise the cached bitmap keeps its colour space.
            if (it.isWideColorGamutEnabled == false) {
                it.adjustColorSpace(bitmap, ColorSpace.get(ColorSpace.Named.SRGB))
            }
        }
    }
}
