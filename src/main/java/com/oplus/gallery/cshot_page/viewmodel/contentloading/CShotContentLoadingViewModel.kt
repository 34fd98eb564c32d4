/*
 * Turns the gallery's ItemViewData into PhotoItemViewData by looking up the MediaItem at each
 * position, works out a ContentType from the item's attributes, and passes load, cancel and
 * release requests to a CShotAsyncContentFactory. The factory is created lazily on first use, with
 * a tile loader config that shares one TileTaskDispatcher. After onBind, a one-shot preview cover
 * bitmap is scaled into two thumbnail sizes and stored in the factory's cache for the item at
 * index 0. Renderers come from RendererFactory, and a caller's renderer is reused when its name
 * matches the new one. onDestroy undoes onBind's observer registration and releases the factory.
 */
package com.oplus.gallery.cshot_page.viewmodel.contentloading

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.DrawableLoadedDispatcher
import com.oplus.gallery.business.contentloading.AsyncContentFactory
import com.oplus.gallery.business.contentloading.ContentFactory
import com.oplus.gallery.business.contentloading.ContentType
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business.contentloading.LayerType
import com.oplus.gallery.business.contentloading.PresentType
import com.oplus.gallery.business.contentloading.RendererCallback
import com.oplus.gallery.business.contentloading.RendererFactory
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.contentloading.guessContentType
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotSubViewModel
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

/**
 * CShotContentLoadingViewModel mainly deal with content loading
 */
@SuppressLint("VisibleForTests")
class CShotContentLoadingViewModel(
    override val pageViewModel: CShotViewModel,
    private val mediaItemGetter: (Int) -> MediaItem?,
    workSession: PrioritySession,
    workScope: CoroutineScope,
) : CShotSubViewModel(pageViewModel) {

    /**
     * LOAD_COVER_INDEX is the position in pageViewModel.viewDataSet that is treated as the cover
     * when caching preview thumbnails.
     */
    companion object {
        private const val TAG = "CShotContentLoadingViewModel"
        const val LOAD_COVER_INDEX = 0

        /**
         * The debug property is read once per process because the lazy lives in the companion; a
         * negative value such as -1 becomes 0 padding, and a value such as 8 gives 8 on every
         * side.
         */
        private val photoTilePadding by lazy {
            GProperty.DEBUG_TILE_PADDING.takeIf { it >= 0 } ?: 0
        }
    }

    /**
     * The setter ORs the new value with the old one, so the flag only goes from false to true:
     * assigning false after true leaves it true.
     */
    var hasCoverContentPreparedWhenEnter = false
        set(value) {
            field = value or field
        }

    // Tile size and batch size handed to the tile loader config.
    private val tileSize = 1024

    private val tileBatchSize = 128

    /**
     * Built from workSession on first access; the same instance goes into the tile loader config
     * below, so tile work for this page runs through this one dispatcher.
     */
    val tileTaskDispatcher by lazy {
        TileTaskDispatcher(workSession)
    }

    /**
     * Lazy, so the factory and its tile loader are built on the first load, cancel or release
     * call, or in onDestroy if none came before.
     */
    private val contentFactory: ContentFactory by lazy {
        val tilePaddings = Insets.of(
            photoTilePadding,
            photoTilePadding,
            photoTilePadding,
            photoTilePadding
        )
        val tileLoaderConfig = AsyncContentFactory.TileLoaderConfig(
            tileSize,
            tilePaddings,
            tileBatchSize,
            tileTaskDispatcher
        )
        CShotAsyncContentFactory(
            pageViewModel.context,
            null,
            mediaItemGetter,
            workSession,
            workScope,
            tileLoaderConfig
        )
    }

    /**
     * Renderer instances are created here per request in startLoadContentRenderer; this object
     * keeps no per-item state in the code shown.
     */
    private val rendererFactory = RendererFactory()

    /**
     * 从首图的预览图生成封面传过来的bitmap, 生成缩略图的复制缓存
     */
    private val previewCoverBitmapCallback: (Bitmap?) -> Unit = { bitmap: Bitmap? ->
        (contentFactory as? CShotAsyncContentFactory)?.let { factory ->
            if (bitmap != null && !bitmap.isRecycled) {
                // Only the item at LOAD_COVER_INDEX gets the cache entries. If that slot is empty,
                // or the bitmap is null or recycled, nothing is stored.
                pageViewModel.viewDataSet[LOAD_COVER_INDEX]?.let { cover ->
                    extraThumbnailByLoadType(bitmap, 1)?.let { bigSplashThumbnailDrawable ->
                        factory.saveOneshotCache(bigSplashThumbnailDrawable, cover.id, 1)
                    }
                    // Each size is stored under the cover's id with the same load type used to
                    // size it (1 and 3), so a later load of that type can find it.
                    extraThumbnailByLoadType(bitmap, 3)?.let { bigMainThumbnailDrawable ->
                        factory.saveOneshotCache(bigMainThumbnailDrawable, cover.id, 3)
                    }
                }
            }
        }
    }

    /**
     * A single Observer instance is kept because removeObserver in onDestroy must receive the same
     * object that was passed to observeForever.
     */
    private val previewCoverBitmapObserver = Observer(previewCoverBitmapCallback)

    /**
     * Picks a long-side limit for the load type and scales the bitmap down to it. For example,
     * type 1 uses the micro thumbnail size and type 3 uses the full thumbnail size. Returns null
     * when resizing yields no bitmap.
     */
    private fun extraThumbnailByLoadType(bitmap: Bitmap, loadType: Int): ThumbnailDrawable? {
        val maxSize = when (loadType) {
            1 -> {
                ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getMicroThumbnailKey())
            }
            3 -> {
                ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
            }
            // Type 5 passes 5 straight to getTargetSizeInType; any other unlisted type falls back
            // to the size for type 1.
            5 -> {
                ThumbnailSizeUtils.getTargetSizeInType(5)
            }
            else -> {
                ThumbnailSizeUtils.getTargetSizeInType(1)
            }
        }
        val mainThumbnailBitmap = BitmapUtils.resizeByLongSide(bitmap, maxSize, false)
        return mainThumbnailBitmap?.let { ThumbnailDrawable(it) }
    }

    /**
     * Looks up the MediaItem by the view data's position. When the getter returns null, the
     * null.apply branch logs a warning and then yields null itself, so callers only have to check
     * for null.
     */
    private fun convertToPhotoItemViewData(itemViewData: ItemViewData): PhotoItemViewData? {
        return mediaItemGetter(itemViewData.position)?.let {
            PhotoItemViewData.fromMediaItem(it, itemViewData.position)
        } ?: null.apply {
            GLog.w(TAG) {
                "[covertToPhotoItemViewData] covert failed , cause mediaItem is null , itemViewData : $itemViewData"
            }
        }
    }

    /**
     * Resolves the content type from the item's abilities and extra attributes.
     */
    private fun resolveContentType(data: PhotoItemViewData): ContentType? {
        val mimeType = data.supportedAbilities.getString("mimeType", "*/*")
        val is10BitImage =
            data.supportedAbilities.getInt("mediaIconType") == 10
        val isFastCaptureTemporary = data.extraAttrs.getBoolean("result_key_is_fast_capture_temporary")
        val isLarge = MediaItemUtils.isLargeItem(
            data.supportedAbilities.getInt("width"),
            data.supportedAbilities.getInt("height"),
            data.supportedAbilities.getLong("fileSize")
        )
        val isShared = data.extraAttrs.getBoolean("key_shared_file", false)
        // This resolves to the five-argument member below, not the imported String extension; that
        // extension is called inside the member for the plain image and video cases.
        return guessContentType(mimeType, is10BitImage, isFastCaptureTemporary, isLarge, isShared)
    }

    @UiThread
    fun cancelLoadContent(itemViewData: ItemViewData, loadType: Int) {
        val photoItemViewData = convertToPhotoItemViewData(itemViewData)
        if (photoItemViewData == null) {
            GLog.w(TAG) {
                "[cancelLoadContent] skip cancel load content , cause photoItemViewData is null , itemViewData : $itemViewData"
            }
            return
        }
        // Cancellation is keyed on the load type and ContentType.Image, whatever type the item
        // resolves to.
        contentFactory.cancelLoadDrawable(photoItemViewData, loadType, ContentType.Image)
    }

    /**
     * guess content type from the mime type and the item flags.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun guessContentType(
        mimeType: String,
        is10BitImage: Boolean,
        isFastCaptureTemporary: Boolean,
        isLarge: Boolean,
        isShared: Boolean
    ): ContentType? {
        // The order of branches matters. A fast-capture temporary item is Preview whatever its
        // mime type, and the shared-video check must come before the general video branch, or
        // shared videos would never reach ShareVideo.
        val contentType = when {
            isFastCaptureTemporary -> ContentType.Preview
            MimeTypeUtils.isImage(mimeType) -> {
                // TenBitImage needs both the device feature and the item flag; otherwise the mime
                // type alone decides.
                if (isSupport10BitImagePresent && is10BitImage) ContentType.TenBitImage
                else mimeType.guessContentType()
            }
            isShared && MimeTypeUtils.isVideo(mimeType) -> ContentType.ShareVideo
            MimeTypeUtils.isVideo(mimeType) -> mimeType.guessContentType()
            else -> null
        }
        // Only large items with a resolved type go on to the downgrade step; every other result is
        // returned unchanged.
        if (!isLarge || contentType == null) {
            return contentType
        }
        // For large items the tiled types map to their whole-image forms: a large TiledImage loads
        // as Image, and HdrTiledImage as HdrImage. Other types pass through.
        return when (contentType) {
            ContentType.TiledImage -> {
                GLog.d(TAG) {
                    "画质升级测试 >>> 替换contentType，originContentType=${ContentType.TiledImage}, newContentType=${ContentType.Image}"
                }
                ContentType.Image
            }
            ContentType.HdrTiledImage -> {
                GLog.d(TAG) {
                    "画质升级测试 >>> 替换contentType，originContentType=${ContentType.HdrTiledImage}, newContentType=${ContentType.HdrImage}"
                }
                ContentType.HdrImage
            }
            else -> contentType
        }
    }

    /**
     * return true if current device supports 10bit image
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isSupport10BitImagePresent: Boolean
        get() = FeatureUtils.isSupport10Bit()

    /**
     * Public entry point for other classes; it returns exactly what the private conversion
     * returns, including null when no MediaItem exists at the position.
     */
    fun itemToPhotoItemViewData(itemViewData: ItemViewData) : PhotoItemViewData? {
        return convertToPhotoItemViewData(itemViewData)
    }

    override fun onBind() {
        super.onBind()
        // observeForever is not tied to a lifecycle, so the observer stays active until onDestroy
        // removes it.
        pageViewModel.inputArguments.previewCoverOneShotBitmap.observeForever(
            previewCoverBitmapObserver
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        pageViewModel.inputArguments.previewCoverOneShotBitmap.removeObserver(
            previewCoverBitmapObserver
        )
        // Releasing the factory here also creates it if no load ever ran, because contentFactory
        // is lazy.
        contentFactory.release()
    }

    @UiThread
    fun recycleContentRenderer(recyclableRenderer: DrawableRenderer<out View, out Drawable>) {
        // Only logs; no renderer state is changed here.
        GLog.d(TAG, "[recycleContentRenderer] recyclableRenderer=$recyclableRenderer")
    }

    @UiThread
    fun releaseLoadContentRenderer(viewData: ItemViewData) {
        // Only logs the view data; nothing is released.
        GLog.d(TAG, "[releaseLoadContentRenderer] viewData=$viewData")
    }

    @UiThread
    fun releaseLoadedContent(
        viewData: ItemViewData,
        sizeType: SizeType
    ) {
        val photoItemViewData = convertToPhotoItemViewData(viewData)
        if (photoItemViewData == null) {
            GLog.w(TAG) {
                "[startLoadContent] skip load content , cause photoItemViewData is null , viewData : $viewData"
            }
            return
        }
        // The type is worked out again from the item rather than passed in, so a load started with
        // an explicit type is released under whatever type the item resolves to. If none resolves,
        // nothing is released.
        val contentType = resolveContentType(photoItemViewData)
        contentType?.let {
            GLog.d(TAG) {
                "[releaseLoadedDrawable] sizeType=$sizeType, contentType=$it, viewData=$viewData"
            }
            contentFactory.releaseLoadedDrawable(
                photoItemViewData, sizeType.type, contentType)
        }
    }

    /**
     * 如果内容未能获取到type, 先不去加载资源
     */
    @UiThread
    fun startLoadContent(
        viewData: ItemViewData,
        sizeType: SizeType,
        contentType: ContentType? = null,
        drawableCallback: DrawableCallback,
    ) {
        val photoItemViewData = convertToPhotoItemViewData(viewData)
        if (photoItemViewData == null) {
            GLog.w(TAG) {
                "[startLoadContent] skip load content , cause photoItemViewData is null , viewData : $viewData"
            }
            return
        }
        // Without a caller type, the item's resolved type is used. If it can't be resolved, the
        // callback is called at once with null, so the caller is not left waiting.
        if (contentType == null) {
            resolveContentType(photoItemViewData)?.let {
                GLog.d(TAG) {
                    "[startLoadContent] sizeType=${sizeType.type}, contentType=$it, viewData=$viewData"
                }
                contentFactory.startLoadDrawable(photoItemViewData, sizeType, it, drawableCallback = DrawableLoadedDispatcher(drawableCallback, 1))
            } ?: run {
                GLog.w(TAG, "startLoadContent contentType is null for viewData=$viewData")
                drawableCallback.onLoaded(null)
            }
        } else {
            // A type supplied by the caller is used as is, skipping resolveContentType and its
            // large-item downgrade.
            val resolveContentType = contentType
            contentFactory.startLoadDrawable(photoItemViewData, sizeType, resolveContentType, drawableCallback = DrawableLoadedDispatcher(drawableCallback, 2))
        }
    }

    @UiThread
    fun startLoadContentRenderer(
        itemViewData: ItemViewData,
        renderer: DrawableRenderer<View, Drawable>? = null,
        rendererCallback: RendererCallback,
    ) {
        val photoItemViewData = convertToPhotoItemViewData(itemViewData)
        if (photoItemViewData == null) {
            GLog.w(TAG) {
                "[startLoadContent] skip load content , cause photoItemViewData is null , itemViewData : $itemViewData"
            }
            return
        }
        // A new renderer is created even when the passed one ends up being reused. A null type
        // gives a null rendererInfo, which then reaches the callback.
        val contentType = resolveContentType(photoItemViewData)
        val rendererInfo =
            contentType?.let {
                rendererFactory.createRenderer(
                    pageViewModel.context,
                    it,
                    PresentType.Unspecified,
                    LayerType.Unspecified
                )
            }
        // Reuse happens only when the caller's renderer has the same name as the newly created
        // one. The new one goes to recycleContentRenderer, which only logs, and the caller's
        // renderer is returned.
        if (renderer != null && renderer.name == rendererInfo?.name) {
            GLog.d(
                TAG,
                "[startLoadContentRenderer] reusing renderer, itemViewData=$itemViewData, reusableRenderer=$renderer"
            )
            recycleContentRenderer(rendererInfo)
            rendererCallback.onLoaded(renderer)
            return
        }
        rendererCallback.onLoaded(rendererInfo)
    }
}
