/*
 * Produces a thumbnail for a shared media item along one of three paths, chosen in order. When the
 * cloud file exists, it reads the shared-media thumbnail cache by file id and resizes the hit for
 * the requested thumbnail type. Otherwise, media type 3 is handed to a LocalVideoBitmapRequester
 * built from the item's referenced video. Any other type is decoded from its local file path. Only
 * the local image decode uses the job context that wraps `cancelable`; the video path passes
 * `cancelable` on to the delegate.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.key.SharedMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.file.File

internal class SharedMediaBitmapRequester(
    private val context: Context,
    private val resourceKey: SharedMediaResourceKey,
    private val options: ResourceGetOptions,
    private val abilityBus: IAbilityBus,
    private val cancelable: ICancelable?
) : IBitmapRequester {

    override fun request(): ImageResult<Bitmap>? {
        // Built up front, but only the local image decode further down reads it.
        val jobContext = ResourcingJobContext(cancelable)
        val mediaItem = resourceKey.mediaItem

        // Cloud existence is checked before media type, so a video whose cloud file exists still
        // goes through the cache path.
        return if (mediaItem.isCloudFileExist) {
            // A null file id is turned into an empty one, so null and empty ids both return null
            // without touching the cache.
            val fileId = mediaItem.fileId ?: ""
            if (fileId.isNotEmpty()) {
                GLog.d(TAG, "request: thumbnail")
                // `use` closes the ability when the block ends; a missing ability, missing cache
                // or cache miss makes the whole branch null.
                abilityBus.requireAbility(ICachingAbility::class.java).use { cachingAbility ->
                    cachingAbility?.run {
                        // On the right, `options` still means the class field, because the local
                        // is not declared yet; the local only lives inside this lambda.
                        val options = CacheOptions(options.inThumbnailType)
                        thumbnailCache?.getBitmap(CacheKeyFactory.createSharedMediaCacheKey(fileId), options)
                    }?.run {
                        // Here `options` is the class's ResourceGetOptions again, since the
                        // CacheOptions local belonged to the previous lambda.
                        val targetSize = ThumbnailSizeUtils.getTargetSizeInType(options.inThumbnailType)
                        // Micro image and micro video types are cropped around the center to the
                        // target size; every other type is scaled by its short side.
                        val bitmapEx = if (ThumbnailSizeUtils.isMicroThumbnailKey(options.inThumbnailType) ||
                            ThumbnailSizeUtils.isVideoMicroThumbnailKey(options.inThumbnailType)
                        ) {
                            BitmapUtils.resizeAndCropCenter(this, targetSize, true)
                        } else {
                            BitmapUtils.resizeByShortSide(this, null, targetSize, false, true)
                        }
                        ImageResult(bitmapEx)
                    }
                }
            } else {
                GLog.d(TAG, "request: thumbnail null")
                null
            }
        } else {
            // Media type 3 is a video
            if (mediaItem.mediaType == 3) {
                GLog.d(TAG, "request: local video thumbnail")
                // A null referenced video, or a key that is not a LocalMediaResourceKey, ends the
                // chain with null.
                mediaItem.refVideo?.run {
                    ResourceKeyFactory.createResourceKey(this) as? LocalMediaResourceKey
                }?.run {
                    LocalVideoBitmapRequester(
                        context, this, options,
                        abilityBus, cancelable
                    )
                }?.request()
            } else {
                GLog.d(TAG, "request: local image thumbnail")
                val path = mediaItem.filePath
                val uri = File(path).toUri()
                val decodeOptions = BitmapFactory.Options().apply {
                    // RGB_565 stores no alpha and uses two bytes per pixel instead of four, which
                    // keeps local thumbnails small.
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                // The target size comes from the thumbnail type, and the taken date is passed in
                // milliseconds.
                val bitmap = CodecHelper.decodeThumbnail(
                    jobContext,
                    path,
                    uri,
                    decodeOptions,
                    ThumbnailSizeUtils.getTargetSizeInType(options.inThumbnailType),
                    options.inThumbnailType,
                    false,
                    resourceKey.mediaItem.dateTakenInMs,
                    false
                ).bitmap
                // A failed decode gives a null bitmap, which becomes a null result.
                bitmap?.let { ImageResult(it) }
            }
        }
    }

    companion object {
        private const val TAG = "SharedMediaBitmapRequester"
    }
}
