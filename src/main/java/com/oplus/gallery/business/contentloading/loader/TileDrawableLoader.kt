/*
 * Builds a tiled, region-decoded drawable for one media item inside a background job run by
 * ContentLoader. The job resolves the item's original, requests a region decoder and an optional
 * thumbnail through the resourcing ability, and wraps them with a MediaInfo into a
 * PhotoTileAdapter. It then hands that adapter to an HdrTileDrawable or a plain TiledDrawable. One
 * Cancelable is passed to both resource requests, so canceling the load job also cancels them.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.contentloading.AsyncContentFactory
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.contentloading.IHdrDrawableLoader
import com.oplus.gallery.business.contentloading.loader.tile.MediaInfo
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.hdrimage.HdrTileDrawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapter
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

/**
 * The constructor arguments other than tileEnvironments and lifecycle go straight to
 * ContentLoader. The drawable is delivered through futureListener, which may receive null whenever
 * the job gives up.
 */
class TileDrawableLoader(
    tileEnvironments: TileEnvironments,
    internal val lifecycle: Lifecycle?,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = {},
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener), IHdrDrawableLoader {

    // Holds the context, bitmap pool, tile config, dispatcher and optional effect processor that
    // the job and both drawable builders read.
    internal val environments = tileEnvironments

    /**
     * shouldLoadHdrDrawable:
     * Should load a HdrTileDrawable, else
     * load a TiledDrawable
     */
    override var shouldLoadHdrDrawable: Boolean = false

    // Kept so the job can pass the same coroutine scope to PhotoTileAdapter.
    private val scope = workScope

    // Is created once per loader and passed to the thumbnail and region decoder requests, so
    // onLoadJobCanceled can stop both while they are in progress.
    internal val cancelable = Cancelable()

    // tileEffectProcessor defaults to null, and that null is passed to PhotoTileAdapter unchanged.
    data class TileEnvironments(
        val context: Context,
        val thumbnailType: Int,
        val bitmapPool: BitmapPools.IBitmapPool,
        val tileLoaderConfig: AsyncContentFactory.TileLoaderConfig,
        val tileTaskDispatcher: TileTaskDispatcher,
        val tileEffectProcessor: IBitmapEffectProcessor? = null,
    )

    // The order matters: a region decoder is required, while the thumbnail may be missing. Any
    // step that finds nothing returns null instead of throwing.
    override fun onCreateLoadJob(): Job<Drawable> = object : Job<Drawable> {
        override fun call(jc: JobContext): Drawable? {
            try {
                // Every later request uses the original item, not the item this loader was built
                // with.
                val originalMediaItem = mediaItem.toOriginalItem()
                if (originalMediaItem == null) {
                    GLog.w(TAG) {
                        "[onCreateLoadJob] ignore, originalMediaItem not found, " +
                            "path=${mediaItem.path}"
                    }
                    return null
                }
                // request IRegionDecoder
                val regionDecoder = loadRegionDecoder(originalMediaItem)
                if (regionDecoder == null) {
                    GLog.w(TAG) { "[onCreateLoadJob] ignore, regionDecoder not found, path=${originalMediaItem.path}" }
                    return null
                }
                // request thumbnail Bitmap
                val isGifSupport = originalMediaItem.getSupportFormat(65536) == 65536
                // A null thumbnail does not stop the load. The adapter is built with a null bitmap
                // instead.
                var bitmap = loadThumbnail(originalMediaItem, isGifSupport)
                if (bitmap == null) {
                    GLog.w(TAG) { "[onCreateLoadJob] wow ho, thumbnail not found, path=${originalMediaItem.path}" }
                    bitmap = null
                }

                // wrap proxy MediaItem info
                val mediaInfo = MediaInfo(
                    originalMediaItem.path!!,
                    originalMediaItem.dateModifiedInSec,
                    originalMediaItem.rotation,
                    isGifSupport,
                    MimeTypeUtils.isImageSupportAlphaChannel(originalMediaItem.mimeType)
                )

                // Stays false when the context is not a GalleryApplication, when the ability is
                // absent, or when it reports null.
                var isWideColorSpace = false
                (environments.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IColorManagementAbility::class.java)?.use {
                        isWideColorSpace = it.isWideColorGamutEnabled ?: false
                    }

                val tileAdapter = PhotoTileAdapter(
                    environments.context,
                    mediaInfo,
                    regionDecoder,
                    bitmap,
                    environments.bitmapPool,
                    isWideColorSpace,
                    environments.tileEffectProcessor,
                    workSession,
                    scope,
                    environments.tileTaskDispatcher.onTaskChanged
                )
                // If the HDR drawable cannot be built, the job falls back to a plain TiledDrawable
                // with the same adapter, so the HDR flag never causes a null result by itself.
                if (shouldLoadHdrDrawable) {
                    val hdrImageDrawable = createHdrTileDrawable(originalMediaItem, tileAdapter)
                    return hdrImageDrawable ?: createTiledDrawable(tileAdapter)
                } else {
                    val tiledDrawable = createTiledDrawable(tileAdapter)
                    GLog.d(TAG) { "[onCreateLoadJob] shouldLoadHdrDrawable=$shouldLoadHdrDrawable" }
                    return tiledDrawable
                }
            } catch (tr: Throwable) {
                // Any Throwable from the steps above is logged and becomes a null drawable, the
                // same result as a missing decoder.
                GLog.e(TAG, tr) { "[onCreateLoadJob] error to request TileAdapter, path=${mediaItem.path}" }
                return null
            }
        }
    }

    private fun createTiledDrawable(
        tileAdapter: TileAdapter
    ): TiledDrawable {
        // The progressive mode depends on the loader's own mediaItem. For an Olive photo it is
        // PROGRESSIVE_NOT_PREPARE, and for anything else it is PROGRESSIVE_ONLY_PART_VISIBLE.
        return TiledDrawable(
            tileAdapter,
            tilePadding = environments.tileLoaderConfig.tilePadding,
            progressiveDisplayType =
            if (mediaItem.isOlivePhoto) {
                TileDrawable.ProgressiveDisplayType.PROGRESSIVE_NOT_PREPARE
            } else {
                TileDrawable.ProgressiveDisplayType.PROGRESSIVE_ONLY_PART_VISIBLE

            },
            levelClampEnabled = tileLevelOptimizationFlag.value,

            )
    }

    // Returns null when the item has no resource key, when the resourcing ability is unavailable,
    // or when the request yields no HdrImageDrawable. The caller then falls back to a
    // TiledDrawable.
    private fun createHdrTileDrawable(originalMediaItem: MediaItem, tileAdapter: TileAdapter): TiledDrawable? {
        val resourceKey = ResourceKeyFactory.createResourceKey(originalMediaItem)
        if (resourceKey == null) {
            GLog.d(TAG) { "[createHdrTileDrawable] resourceKey is null" }
            return null
        }
        (environments.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)?.use { ability ->
                val resource = ability.requestDrawable(
                    resourceKey,
                    ResourceGetOptions(3616),
                    clazz = HdrImageDrawable::class.java
                )
                // The result is cast with a nullable type, so a missing result becomes null. A
                // result of a different non-null type would throw, and the job's catch handles
                // that.
                val rawDrawable = resource?.result as HdrImageDrawable?
                if (rawDrawable == null) {
                    GLog.d(TAG) { "[createHdrTileDrawable] hdrImageDrawable is null" }
                    return null
                } else {
                    // Reuses the tile adapter and copies the gray image and metadata from the
                    // fetched HdrImageDrawable. Unlike createTiledDrawable, it checks for an Olive
                    // photo on the original item.
                    return HdrTileDrawable(
                        tileAdapter, tilePadding = environments.tileLoaderConfig.tilePadding,
                        progressiveDisplayType =
                        if (originalMediaItem.isOlivePhoto) {
                            TileDrawable.ProgressiveDisplayType.PROGRESSIVE_NOT_PREPARE
                        } else {
                            TileDrawable.ProgressiveDisplayType.PROGRESSIVE_ONLY_PART_VISIBLE
                        },
                        levelClampEnabled = tileLevelOptimizationFlag.value,
                        grayImage = rawDrawable.grayImage,
                        metadata = rawDrawable.metadata
                    ).also {
                        GLog.d(TAG) { "[createHdrTileDrawable] created, drawable=$it" }
                    }
                }
            } ?: GLog.d(TAG) { "[createHdrTileDrawable] resourcingAbility is null" }
        return null
    }

    /**
     * request Bitmap
     *
     * @param sourceMediaItem
     * @return Bitmap?
     */
    private fun loadThumbnail(sourceMediaItem: MediaItem, isGifSupport: Boolean): Bitmap? {
        // The work runs inside a trace section labeled with the path. It yields null if there is
        // no resource key, no ability, or no result.
        return GTrace.trace({ "$TAG.loadThumbnail, path=${sourceMediaItem.path}" }) {
            val resourceKey = ResourceKeyFactory.createResourceKey(sourceMediaItem) ?: return@trace null
            (environments.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IResourcingAbility::class.java)?.use {
                    // The thumbnail size or kind comes from environments.thumbnailType, and the
                    // shared cancelable lets a job cancellation abort the request.
                    it.requestBitmap(resourceKey, ResourceGetOptions(environments.thumbnailType), cancelable)?.result
                }
        }
    }

    /**
     * request IRegionDecoder
     *
     * @param sourceMediaItem
     * @return IRegionDecoder?
     */
    private fun loadRegionDecoder(sourceMediaItem: MediaItem): IRegionDecoder? {
        // This follows the same pattern as loadThumbnail. Its null result makes the job return
        // null.
        return GTrace.trace({ "$TAG.loadRegionDecoder, path=${sourceMediaItem.path}" }) {
            val resourceKey = ResourceKeyFactory.createResourceKey(sourceMediaItem) ?: return@trace null
            (environments.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IResourcingAbility::class.java)?.use {
                    it.requestRegionDecoder(resourceKey, cancelable = cancelable)
                }
        }
    }

    /**
     * Also cancels [cancelable] when the load job is canceled.
     *
     * @param future
     */
    override fun onLoadJobCanceled(future: Future<Drawable>?) {
        // The base class handles the future first. Canceling the shared Cancelable afterwards also
        // stops any decoder or thumbnail request still running.
        super.onLoadJobCanceled(future)
        cancelable.cancel()
    }

    private val multiDisplayFlag = lazy { ConfigAbilityWrapper.getBoolean("is_multi_display") }
    // The config is read lazily, once per loader, when the first drawable is built. Both drawable
    // builders then reuse the same value for levelClampEnabled.
    private val tileLevelOptimizationFlag =
        lazy { ConfigAbilityWrapper.getBoolean("is_support_tile_level_optimization") }

    companion object {
        private const val TAG = "TileDrawableLoader"
    }
}
