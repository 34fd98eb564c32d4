/*
 * Creates, reuses and tracks asynchronous drawable loaders for photo items, keyed by item id, size
 * type and content type. startLoadDrawable first resolves the item's MediaItem. If the stored view
 * data still matches, it reuses a finished or running loader. Otherwise it builds a loader chosen
 * by SizeType (and, at full resolution, by ContentType), stores it as a LoaderRecord and hands a
 * ScheduleRecord to the ITaskScheduler. When a loader completes, LoadCompletionHandler checks that
 * its record is still the one mapped for its key, then notifies the queued callbacks and keeps the
 * drawable in drawableCache; a superseded result is recycled and its callbacks get null.
 * cancelLoadDrawable only unschedules, releaseLoadedDrawable also drops and recycles the record,
 * and release clears everything including the tile bitmap pool.
 */
package com.oplus.gallery.business.contentloading

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets
import androidx.lifecycle.Lifecycle

import com.oplus.aiunit.vision.LocalMediaItemLoader
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.contentloading.loader.AVPlayerLoader
import com.oplus.gallery.business.contentloading.loader.BlurThumbnailLoader
import com.oplus.gallery.business.contentloading.loader.EmptyLoader
import com.oplus.gallery.business.contentloading.loader.GifPlayerLoader
import com.oplus.gallery.business.contentloading.loader.OliveDrawableLoader
import com.oplus.gallery.business.contentloading.loader.ThumbnailLoader
import com.oplus.gallery.business.contentloading.loader.TileDrawableLoader
import com.oplus.gallery.business.contentloading.loader.YUVDrawableLoader
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.hdrimage.HdrThumbnailDrawable
import com.oplus.gallery.business.drawable.hdrimage.HdrTileDrawable
import com.oplus.gallery.business.drawable.hdrimage.HdrYuvDrawable
import com.oplus.gallery.business.drawable.isValid
import com.oplus.gallery.business.drawable.recycle
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.util.BitmapSharpEffectProcessor
import com.oplus.gallery.business_lib.util.IBitmapEffectProcessor
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel.Companion.isHdrImageType
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable
import com.oplus.gallery.standard_lib.codec.glide.load.resource.gif.RotatableGifDrawable
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
open class AsyncContentFactory(
    private val context: Context,
    private val lifecycle: Lifecycle?,
    private val mediaItemGetter: (position: Int) -> MediaItem?,
    private val workSession: PrioritySession,
    internal val workScope: CoroutineScope,
    private val alternativeSizeProvider: ((sizeType: Int, position: Int) -> Int)? = null,
    private val tileLoaderConfig: TileLoaderConfig = TileLoaderConfig(
        tileTaskDispatcher = TileTaskDispatcher(workSession)
    ),
    private val taskScheduler: ITaskScheduler = EmptyTaskScheduler()
) : ContentFactory {

    /**
     * Holds one LoaderRecord per key: the loader, its pending callbacks, its drawable and its
     * schedule record. A new load for a key overwrites the entry without releasing the old record.
     * Entries are removed only by releaseLoadedDrawable and release.
     */
    private val loaderRecords: MutableMap<LoaderKey, LoaderRecord> = mutableMapOf()

    /**
     * Keeps the last non-null drawable delivered for each key, even after cancelLoadDrawable. The
     * size type 4 fallback looks here for a size type 3 entry. LoadCompletionHandler recycles a
     * replaced entry unless the new drawable is the same instance.
     */
    private val drawableCache: MutableMap<LoaderKey, Drawable?> = mutableMapOf()

    /**
     * Created on first access. The limit is getBitmapSize of one square tile times tilePoolLimit,
     * where the tile side is tileSize plus twice the largest padding inset; for tileSize 256 and a
     * largest inset of 4, the side is 264. With the default config the product is 0, so takeIf
     * rejects it and the limit falls back to 10 shl 20, which is 10485760.
     */
    private val tileBitmapPool: BitmapPools.IBitmapPool by lazy {
        BitmapPools.createPool(
            BitmapPools.IBitmapPool.PoolConfig(
                "tile",
                tileLoaderConfig.run {
                    // The largest inset is counted on both sides, so the square tile covers
                    // padding on either axis whichever inset is biggest.
                    val tileLengthWithPadding = tileSize +
                        (maxOf(tilePadding.left, tilePadding.top, tilePadding.right, tilePadding.bottom)) * 2
                    BitmapPools.getBitmapSize(tileLengthWithPadding, tileLengthWithPadding) * tilePoolLimit
                }.takeIf {
                    it > 0
                } ?: (10L shl 20)
            )
        )
    }

    /**
     * Null when sharpening is not supported. Otherwise it is initialised with the application
     * context, handed to every tiled loader and destroyed in release.
     */
    private val effectProcessor: IBitmapEffectProcessor? by lazy {
        if (BitmapSharpEffectProcessor.SHARP_IMAGE_SUPPORT) {
            BitmapSharpEffectProcessor().apply {
                init(context.applicationContext)
            }
        } else {
            null
        }
    }

    /**
     * Read once, then passed as levelClampEnabled whenever updateRecordDrawable rebuilds a tiled
     * drawable.
     */
    private val tileOptimizationEnabled by lazy {
        ConfigAbilityWrapper.getBoolean("is_support_tile_level_optimization")
    }

    /**
     * Read-only view of loaderRecords. LoadCompletionHandler uses it to find the record currently
     * mapped for its key.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val cachedLoaderMapping: Map<LoaderKey, LoaderRecord>
        get() = loaderRecords

    /**
     * Supplies the thumbType for micro thumbnails of size type 1.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getDefaultMicroThumbnailType(): Int {
        return ThumbnailSizeUtils.getMicroThumbnailKey()
    }

    /**
     * Delivers its result through drawableCallback, either at once (no MediaItem, or a finished
     * cached drawable) or later from LoadCompletionHandler or the size fallback. The steps run in
     * order: size fallback, MediaItem resolution, reuse of an existing record, loader creation,
     * then registration and scheduling.
     */
    @UiThread
    override fun startLoadDrawable(
        itemViewData: PhotoItemViewData,
        sizeType: SizeType,
        contentType: ContentType,
        options: EffectOptions?,
        drawableCallback: DrawableCallback
    ) {
        // A request of size type 4 is first served with size type 3 while no drawable of that size is cached
        val fallbackLoadSize = if (sizeType.type == 4) {
            3
        } else {
            null
        }
        // Repeats the 4-to-3 mapping and is true only when drawableCache holds nothing for the
        // same id and content type at size type 3. Example: a type 4 request with no cached type 3
        // drawable becomes a type 3 load. If a type 3 drawable is already cached, the type 4
        // request loads as asked.
        if (fallbackLoadSize != null) {
            val isFallbackDrawableMissing = if (sizeType.type == 4) {
                3
            } else {
                null
            }?.let {
                drawableCache[LoaderKey(itemViewData.id, it, contentType)] == null
            } ?: false
            if (isFallbackDrawableMissing) {
                GLog.d(TAG) {
                    "[loadAlterNativeDrawable], ${sizeType.type} change to $fallbackLoadSize for id:${itemViewData.id}"
                }
                // Mutates the caller's SizeType in place, so it reports 3 after this call. The
                // recursive call therefore skips this branch, and recursion goes only one level
                // deep.
                sizeType.type = fallbackLoadSize
                startLoadDrawable(
                    itemViewData,
                    sizeType,
                    contentType,
                    options,
                    object : DrawableCallback {
                        override fun onLoaded(drawable: Drawable?) {
                            // The wrapping callback hands the type 3 result to
                            // thumbnailCopyCoroutine on workScope. That answers the original
                            // callback on the main thread with the toThumbnailDrawable result.
                            workScope.launch {
                                thumbnailCopyCoroutine(drawable, drawableCallback)
                            }
                        }
                    }
                )
                return
            }
        }

        // Looks the item up by position and uses it only when its path string equals the view data
        // id. A null item gives the text "null", so unless the id is that same text, it also falls
        // through to LocalMediaItemLoader, run under a GTrace section.
        val localMediaItem = mediaItemGetter(itemViewData.position)
        val itemInReposId = itemViewData.id
        val itemInPoolId = localMediaItem?.path.toString()
        val mediaItem = if (!TextUtils.equals(itemInReposId, itemInPoolId)) {
            GTrace.trace(
                "getContentMediaData_${itemViewData.id}",
                LocalMediaItemLoader(
                    itemViewData = itemViewData,
                    id = itemInReposId,
                    itemPath = itemInPoolId
                )
            )
        } else {
            localMediaItem
        }
        // No MediaItem means no record is created and the caller gets null at once.
        if (mediaItem == null) {
            GLog.w(TAG) { "[startLoadDrawable], mediaItem is null for $itemViewData" }
            drawableCallback.onLoaded(null)
            return
        }

        val loaderKey = LoaderKey.from(itemViewData.id, sizeType.type, contentType)
        val taskRecordKey = loaderRecords[loaderKey]
        if (taskRecordKey != null) {
            // True only for a non-null drawable that reports itself invalid; a null drawable skips
            // this branch. Cancelling only unschedules the old record, which stays mapped until
            // the new record below overwrites it.
            if (taskRecordKey.drawable?.isValid() == false) {
                GLog.e(TAG) {
                    "[startLoadDrawable] itemViewData content is not valid, cancel last one for " +
                        describeRecord(
                            itemId = itemViewData.id,
                            sizeType = sizeType.type,
                            contentType = contentType,
                            viewData = itemViewData,
                            record = taskRecordKey
                        )
                }
                cancelLoadDrawable(itemViewData, sizeType.type, contentType)
            } else if (!taskRecordKey.itemViewData.isContentEquals(itemViewData)) {
                GLog.d(TAG) {
                    "[startLoadDrawable] itemViewData content is invalid, cancel last one for " +
                        describeRecord(
                            itemId = itemViewData.id,
                            sizeType = sizeType.type,
                            contentType = contentType,
                            viewData = itemViewData,
                            record = taskRecordKey
                        )
                }
                cancelLoadDrawable(itemViewData, sizeType.type, contentType)
            } else {
                // A finished loader with a drawable is reused: the drawable is rebuilt with the
                // item's current rotation and returned at once. A finished record whose drawable
                // is null goes on to the running check and, if not running, to a new load.
                if (taskRecordKey.drawable != null && taskRecordKey.contentLoader.isFinished()) {
                    GLog.d(TAG) {
                        "[startLoadDrawable] itemViewData is valid, use cached drawable for " +
                            describeRecord(
                                itemId = itemViewData.id,
                                sizeType = sizeType.type,
                                contentType = contentType,
                                viewData = itemViewData,
                                record = taskRecordKey
                            )
                    }
                    updateRecordDrawable(mediaItem, taskRecordKey, loaderKey)
                    drawableCallback.onLoaded(taskRecordKey.drawable)
                    return
                }
                // A running loader keeps its record; the new callback joins the queue that
                // LoadCompletionHandler drains on completion.
                if (taskRecordKey.contentLoader.isRunning()) {
                    GLog.d(TAG) {
                        "[startLoadDrawable] itemViewData is valid, loader is running, add to loader callback for " +
                            describeRecord(
                                itemId = itemViewData.id,
                                sizeType = sizeType.type,
                                contentType = contentType,
                                viewData = itemViewData,
                                record = taskRecordKey
                            )
                    }
                    updateRecordDrawable(mediaItem, taskRecordKey, loaderKey)
                    taskRecordKey.drawableCallbacks.add(drawableCallback)
                    return
                }
            }
        }

        // The handler is built before the loader so it can be passed as the loader's completion
        // listener. Its loaderRecord is filled in only after the record exists, and it compares
        // that record with the map entry to detect a superseded load.
        val loadCompletionHandler = LoadCompletionHandler(loaderKey)
        val dataPosition = itemViewData.position
        // MicroThumb size type 1 gives a ThumbnailLoader with the default micro type,
        // center-cropped for square style; size type 6 gives a BlurThumbnailLoader; any other
        // micro size type throws IllegalArgumentException. FullThumb uses sizeType.thumbnailType
        // with the caller's effect options. FullResolution picks a loader by content type.
        val contentLoader = when (sizeType) {
            is SizeType.MicroThumb -> {
                when (sizeType.type) {
                    1 -> {
                        ThumbnailLoader(
                            context = context,
                            lifecycle = lifecycle,
                            thumbType = getDefaultMicroThumbnailType(),
                            centerCrop = sizeType.isSquareStyle,
                            threadPriority = alternativeSizeProvider?.invoke(
                                sizeType.type,
                                dataPosition
                            ),
                            effectOptions = null,
                            mediaItem = mediaItem,
                            workSession = workSession,
                            workScope = workScope,
                            futureListener = loadCompletionHandler
                        )
                    }

                    6 -> {
                        BlurThumbnailLoader(
                            context = context,
                            mediaItem = mediaItem,
                            workSession = workSession,
                            workScope = workScope,
                            futureListener = loadCompletionHandler
                        )
                    }

                    else -> throw IllegalArgumentException(
                        "[doCreateMicroThumbnailContentLoader] Unknown sizeType: ${sizeType.type}"
                    )
                }
            }

            is SizeType.FullThumb -> {
                ThumbnailLoader(
                    context = context,
                    lifecycle = lifecycle,
                    thumbType = sizeType.thumbnailType,
                    centerCrop = false,
                    threadPriority = alternativeSizeProvider?.invoke(
                        sizeType.type,
                        dataPosition
                    ),
                    effectOptions = options,
                    mediaItem = mediaItem,
                    workSession = workSession,
                    workScope = workScope,
                    futureListener = loadCompletionHandler
                )
            }

            is SizeType.FullResolution -> {
                createContentLoader(
                    context, sizeType, dataPosition,
                    mediaItem,
                    contentType,
                    loadCompletionHandler
                )
            }
        }
        // dataVersion copies the view data version. Any record already under this key is
        // overwritten below without release. When that old loader completes, its handler sees a
        // different mapped record, recycles the result and answers its callbacks with null.
        val loaderRecord = LoaderRecord(
            id = itemViewData.id,
            sizeType = sizeType.type,
            dataVersion = itemViewData.version,
            itemViewData = itemViewData,
            contentLoader = contentLoader,
        )
        loaderRecord.drawableCallbacks.add(drawableCallback)
        // The handler's record, the callback list and the map entry are all set before scheduling,
        // so whenever the load completes the handler can match itself against the map and reach
        // its callbacks.
        loadCompletionHandler.loaderRecord = loaderRecord
        loaderRecords[loaderKey] = loaderRecord
        GLog.d(TAG) {
            "[startLoadDrawable] startLoad for " +
                describeRecord(
                    itemId = itemViewData.id,
                    sizeType = sizeType.type,
                    contentType = contentType,
                    viewData = itemViewData,
                    record = loaderRecord
                )
        }

        // schedule task
        val scheduleRecord = ScheduleRecord(
            viewData = loaderRecord.itemViewData,
            loadType = loaderRecord.sizeType,
            loadAction = DrawableCallbackRegistrar(loaderRecord),
            cancelAction = CancelLoadReference(loaderRecord.contentLoader)
        )
        // Attached before schedule so that cancelLoadDrawable can find it. The default
        // EmptyTaskScheduler invokes loadAction synchronously inside schedule.
        loaderRecord.scheduleRecord = scheduleRecord
        taskScheduler.schedule(scheduleRecord)
    }

    /**
     * Picks the full-resolution loader for a content type; HDR variants set shouldLoadHdrDrawable.
     * A null or unlisted content type gets an EmptyLoader. Every loader built here reports through
     * the same onLoadCompletion.
     */
    private fun createContentLoader(
        context: Context,
        sizeType: SizeType,
        position: Int,
        mediaItem: MediaItem,
        contentType: ContentType?,
        onLoadCompletion: (Drawable?) -> Unit
    ): ContentLoader<Drawable> {
        return when (contentType) {
            ContentType.AnimatedImage -> {
                GifPlayerLoader(context, mediaItem, workSession, workScope, onLoadCompletion)
            }

            // Tiled loaders share this factory's tile bitmap pool, tile config, dispatcher and
            // effect processor; the first tiled load is what creates the lazy pool.
            ContentType.TiledImage, ContentType.HdrTiledImage -> {
                val tileEnvironments = TileDrawableLoader.TileEnvironments(
                    context,
                    sizeType.thumbnailType,
                    tileBitmapPool,
                    tileLoaderConfig,
                    tileLoaderConfig.tileTaskDispatcher,
                    effectProcessor
                )
                TileDrawableLoader(tileEnvironments, lifecycle, mediaItem, workSession, workScope, onLoadCompletion).apply {
                    if (contentType.isHdrImageType()) {
                        shouldLoadHdrDrawable = true
                    }
                }
            }

            ContentType.TenBitImage, ContentType.HdrTenBitImage -> {
                YUVDrawableLoader(context, mediaItem, workSession, workScope, onLoadCompletion).apply {
                    if (contentType.isHdrImageType()) {
                        shouldLoadHdrDrawable = true
                    }
                }
            }

            ContentType.Video, ContentType.ShareVideo, ContentType.DolbyVideo -> {
                AVPlayerLoader(context, mediaItem, workSession, workScope, onLoadCompletion)
            }

            ContentType.Image, ContentType.HdrImage -> {
                // Plain and HDR stills at full resolution go through ThumbnailLoader with the
                // fixed thumbType 5 rather than sizeType.thumbnailType.
                ThumbnailLoader(
                    context = context,
                    lifecycle = lifecycle,
                    thumbType = 5,
                    centerCrop = false,
                    threadPriority = alternativeSizeProvider?.invoke(
                        sizeType.type,
                        position
                    ),
                    effectOptions = null,
                    mediaItem = mediaItem,
                    workSession = workSession,
                    workScope = workScope,
                    futureListener = onLoadCompletion
                ).apply {
                    if (contentType.isHdrImageType()) {
                        shouldLoadHdrDrawable = true
                    }
                }
            }

            is ContentType.OLivePhoto -> {
                // Olive photos recurse once for the image content type and once for the video
                // content type. Both sub-loaders share the outer completion handler with the
                // OliveDrawableLoader that wraps them.
                val imageLoader = createContentLoader(context, sizeType, position, mediaItem, contentType.imageType, onLoadCompletion)
                val videoLoader = createContentLoader(context, sizeType, position, mediaItem, contentType.videoType, onLoadCompletion)
                OliveDrawableLoader(mediaItem, workSession, workScope, imageLoader, videoLoader, onLoadCompletion)
            }

            else -> {
                EmptyLoader(mediaItem, workSession, workScope, onLoadCompletion)
            }
        }
    }

    /**
     * Only unschedules; the record, its drawable and the drawableCache entry stay in place, so a
     * later matching request can still reuse a finished result. Nothing happens when no record
     * exists for the key.
     */
    @UiThread
    override fun cancelLoadDrawable(
        itemViewData: PhotoItemViewData,
        sizeType: Int,
        contentType: ContentType
    ) {
        val itemId = itemViewData.id
        val loaderKey = LoaderKey.from(itemId, sizeType, contentType)
        val loaderRecord = loaderRecords[loaderKey]
        if (loaderRecord == null) {
            return
        }
        GLog.d(TAG) {
            "[cancelLoadDrawable] " + describeRecord(itemId, sizeType, contentType, null, null)
        }

        // unschedule task
        val scheduleRecord = loaderRecord.scheduleRecord
        // Null only when the record was never scheduled; the scheduler is then not called.
        if (scheduleRecord == null) {
            GLog.w(TAG) { "Skip cancel load drawable cause taskRecord is null" }
            return
        }
        // With EmptyTaskScheduler, this runs the record's cancelAction immediately.
        taskScheduler.unscheduled(scheduleRecord)
    }

    /**
     * Unschedules, then removes the record, cancels its loader, drops pending callbacks without
     * calling them and recycles its drawable. The drawableCache entry is removed without being
     * recycled.
     */
    override fun releaseLoadedDrawable(
        itemViewData: PhotoItemViewData,
        sizeType: Int,
        contentType: ContentType
    ) {
        cancelLoadDrawable(itemViewData, sizeType, contentType)
        val itemId = itemViewData.id
        val loaderKey = LoaderKey.from(itemId, sizeType, contentType)
        val removeRecord = loaderRecords.remove(loaderKey)
        GLog.d(TAG) {
            "[releaseLoadedDrawable] " +
                describeRecord(
                    itemId = itemId,
                    sizeType = sizeType,
                    contentType = contentType,
                    viewData = itemViewData,
                    record = removeRecord
                )
        }
        if (removeRecord != null) {
            releaseRecord(removeRecord)
        }
        drawableCache.remove(loaderKey)
    }

    /**
     * Builds log text only. The record's hashCode is the data-class hash built from its fields, so
     * the logged value changes as its drawable and callbacks change.
     */
    private fun describeRecord(
        itemId: String,
        sizeType: Int,
        contentType: ContentType,
        viewData: PhotoItemViewData?,
        record: LoaderRecord?
    ): String = "id=" + itemId +
        ",sizeType=" + sizeType +
        ",contentType=" + contentType +
        ",viewData.path=" + viewData?.id +
        ",viewData.dataVersion=" + viewData?.version +
        ",loaderRecord.id=" + record?.hashCode() +
        ",loaderRecord.path=" + record?.itemViewData?.id +
        ",loaderRecord.dataVersion=" + record?.dataVersion

    /**
     * Accepts null. Clearing the callbacks means any caller still waiting on this record is never
     * answered.
     */
    private fun releaseRecord(record: LoaderRecord?) {
        record?.contentLoader?.cancelLoad()
        record?.drawableCallbacks?.clear()
        record?.drawable?.recycle()
        record?.drawable = null
    }

    /**
     * The first loop releases each record (recycling that record's drawable) and drops the cache
     * entry under the same key. The second pass recycles only cache entries left without a record.
     * The tile pool is cleared and the effect processor destroyed last.
     */
    @UiThread
    override fun release() {
        GLog.d(TAG) { "[release]" }
        loaderRecords.entries.forEach {
            val loaderKey = it.key
            releaseRecord(it.value)
            drawableCache.remove(loaderKey)
        }
        loaderRecords.clear()
        drawableCache.values.forEach {
            it?.recycle()
        }
        drawableCache.clear()
        tileBitmapPool.clear()
        effectProcessor?.destroy()
    }

    /**
     * Re-wraps the record's existing bitmap, tile adapter or YUV data in a new drawable carrying
     * the MediaItem's current rotation, so reused content follows rotation changes. GIF drawables
     * are rotated in place, and other drawable types are left unchanged. Only the thumbnail case
     * also writes its result into drawableCache.
     */
    @SuppressLint("Range")
    private fun updateRecordDrawable(mediaItem: MediaItem, loaderRecord: LoaderRecord, loaderKey: LoaderKey) {
        GLog.d(TAG) { "updateDrawableIfNeed drawable=${loaderRecord.drawable}, thumbnailRotation=${mediaItem.getThumbnailRotation()}" }
        val drawable = loaderRecord.drawable
        if (drawable != null) {
            when (drawable) {
                is ThumbnailDrawable -> {
                    // A thumbnail with a null bitmap leaves the record drawable null and stores
                    // null in drawableCache, which the size type 4 fallback then treats as
                    // missing.
                    loaderRecord.drawable = drawable.bitmap?.let {
                        if (drawable is HdrThumbnailDrawable) {
                            // The HDR variant carries grayImage and metadata over from the old
                            // drawable.
                            HdrThumbnailDrawable(
                                bitmap = it,
                                size = mediaItem.getThumbnailRotation(),
                                grayImage = drawable.grayImage,
                                metadata = drawable.metadata
                            )
                        } else {
                            ThumbnailDrawable(
                                bitmap = it,
                                rotation = mediaItem.getThumbnailRotation()
                            )
                        }
                    }
                    drawableCache[loaderKey] = loaderRecord.drawable
                }

                is TiledDrawable -> {
                    (drawable.tileAdapter as PhotoTileAdapter).contentOrientation = mediaItem.rotation

                    // The adapter is cast to PhotoTileAdapter to set its orientation, so any other
                    // adapter type throws ClassCastException. Olive photos start as
                    // PROGRESSIVE_NOT_PREPARE and all others as PROGRESSIVE_ONLY_PART_VISIBLE.
                    val progressiveDisplayType = if (mediaItem.isOlivePhoto) {
                        TileDrawable.ProgressiveDisplayType.PROGRESSIVE_NOT_PREPARE
                    } else {
                        TileDrawable.ProgressiveDisplayType.PROGRESSIVE_ONLY_PART_VISIBLE
                    }

                    val tiledDrawable = if (drawable is HdrTileDrawable) {
                        HdrTileDrawable(
                            tileAdapter = drawable.tileAdapter,
                            tilePadding = tileLoaderConfig.tilePadding,
                            progressiveDisplayType = progressiveDisplayType,
                            levelClampEnabled = tileOptimizationEnabled,
                            grayImage = drawable.grayImage,
                            metadata = drawable.metadata
                        ).also {
                            GLog.d(TAG) { "[updateDrawableIfNeed] localHdrTileDrawable(updated)=$it" }
                        }
                    } else {
                        TiledDrawable(
                            tileAdapter = drawable.tileAdapter,
                            tilePadding = tileLoaderConfig.tilePadding,
                            progressiveDisplayType = progressiveDisplayType,
                            levelClampEnabled = tileOptimizationEnabled
                        ).also {
                            GLog.d(TAG) { "[updateDrawableIfNeed] tiledDrawable(updated)=$it" }
                        }
                    }

                    // Unlike the thumbnail case, the rebuilt tiled drawable is not written to
                    // drawableCache.
                    loaderRecord.drawable = tiledDrawable
                }

                is YuvDrawable -> {
                    val mutableYuvDrawable = if (drawable is HdrYuvDrawable) {
                        HdrYuvDrawable(
                            yuvData = drawable.yuvData,
                            grayImage = drawable.grayImage,
                            metadata = drawable.metadata
                        )
                    } else {
                        YuvDrawable(yuvData = drawable.yuvData)
                    }
                    // The item's rotation is applied as contentDegrees after conversion to Float.
                    mutableYuvDrawable.contentDegrees = mediaItem.rotation.toFloat()
                    loaderRecord.drawable = mutableYuvDrawable
                }

                is RotatableGifDrawable -> {
                    // The GIF drawable is rotated in place, so the record keeps the same instance.
                    drawable.rotation = mediaItem.rotation
                }
            }
        }
    }

    /**
     * Completion listener for a single key, written as a function object so it can be passed
     * wherever a (Drawable?) -> Unit listener is expected.
     */
    inner class LoadCompletionHandler(
        private val loaderKey: LoaderKey
    ) : (Drawable?) -> Unit {
        var loaderRecord: LoaderRecord? = null

        override fun invoke(drawable: Drawable?) {
            // Compares by identity, since LoaderRecord is a data class whose equality compares
            // contents. Example: load A starts, then a new request maps record B to the same key.
            // When A completes, the map holds B, so A's drawable is recycled and A's callbacks get
            // null.
            val loaderRecordInMapping = cachedLoaderMapping[loaderKey]
            val loaderRecordInCallback = loaderRecord
            if (loaderRecordInMapping !== loaderRecordInCallback) {
                GLog.d(TAG) { StaleLoaderLog(this, loaderRecordInMapping).invoke() }
                drawable?.recycle()
                loaderRecord?.run {
                    this.drawable = null
                }
                loaderRecordInCallback?.run {
                    this.drawable = null
                    // The callbacks are copied and the list cleared before calling them, so the
                    // loop is not disturbed if a callback adds to the list, and each queued
                    // callback is answered once.
                    drawableCallbacks.toList().also { drawableCallbacks.clear() }.forEach {
                        it.onLoaded(null)
                    }
                    GLog.d(TAG) { DrawableNotifyLog(this).invoke() }
                }
            } else {
                loaderRecordInCallback?.run {
                    // The drawable is stored on the record before notifying, so a callback that
                    // asks again for the same key finds it there.
                    this.drawable = drawable
                    drawableCallbacks.toList().also { drawableCallbacks.clear() }.forEach {
                        it.onLoaded(drawable)
                    }
                    GLog.d(TAG) { DrawableNotifyLog(this).invoke() }
                }
                // A new drawable replaces the cache entry after the old one is recycled. The same
                // instance is kept as it is, and a null result leaves the cache untouched.
                if (drawable != null) {
                    val cachedDrawable = drawableCache[loaderKey]
                    if (cachedDrawable != drawable) {
                        cachedDrawable?.recycle()
                        drawableCache[loaderKey] = drawable
                    }
                } else {
                    GLog.i(TAG) { NullContentLog(loaderKey).invoke() }
                }
            }
        }
    }

    /**
     * Equality covers all three fields, so the same id with another size or content type is a
     * separate loader; from just calls the constructor.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    data class LoaderKey(
        val id: String,
        val sizeType: Int,
        val contentType: ContentType
    ) {
        companion object {
            fun from(id: String, sizeType: Int, contentType: ContentType): LoaderKey {
                return LoaderKey(id, sizeType, contentType)
            }
        }
    }

    /**
     * Ties one loader to its pending callbacks, latest drawable and schedule record. Its
     * data-class equality compares contents, which is why records are compared with !== elsewhere.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    data class LoaderRecord(
        val id: String,
        val sizeType: Int,
        var dataVersion: Long,
        val itemViewData: PhotoItemViewData,
        val contentLoader: ContentLoader<*>,
        val drawableCallbacks: MutableList<DrawableCallback> = mutableListOf(),
        var drawable: Drawable? = null,
        var scheduleRecord: ScheduleRecord? = null
    )

    /**
     * Controls when a record's loadAction runs and how its cancelAction is triggered.
     */
    interface ITaskScheduler {
        /**
         * task schedule action
         */
        fun schedule(scheduleRecord: ScheduleRecord)

        /**
         * cancel task action
         */
        fun unscheduled(scheduleRecord: ScheduleRecord)
    }

    /**
     * loadAction takes a finish callback supplied by the scheduler; both actions default to
     * no-ops.
     */
    data class ScheduleRecord(
        val viewData: PhotoItemViewData,
        val loadType: Int,
        val loadAction: (finishAction: () -> Unit) -> Unit = { },
        val cancelAction: () -> Unit = {}
    )

    /**
     * With the zero defaults, the computed tile pool limit is zero, so the pool falls back to its
     * fixed 10485760 limit.
     */
    data class TileLoaderConfig(
        val tileSize: Int = 0,
        val tilePadding: Insets = Insets.NONE,
        val tilePoolLimit: Int = 0,
        val tileTaskDispatcher: TileTaskDispatcher
    )

    /**
     * Runs each load at once with a no-op finish callback and cancels directly, with no queueing
     * or prioritising.
     */
    class EmptyTaskScheduler : ITaskScheduler {
        override fun schedule(scheduleRecord: ScheduleRecord) {
            scheduleRecord.loadAction.invoke {}
        }

        override fun unscheduled(scheduleRecord: ScheduleRecord) {
            scheduleRecord.cancelAction.invoke()
        }
    }

    companion object {
        private const val TAG = "AsyncContentFactory"
    }
}
