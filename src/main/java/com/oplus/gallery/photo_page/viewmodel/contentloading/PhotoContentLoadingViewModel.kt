/*
 * Turns photo view data into drawables and renderers for the photo page, and keeps the focus
 * item's thumbnail published. Each load, cancel and release first works out a content type from
 * the view data's mime type and attributes. It then goes to a lazily built asynchronous content
 * factory, which shares the view model session and a tile dispatcher; renderers come from a
 * separate renderer factory. On creation it starts preloading those factories and collecting focus
 * data, and it observes the page operation state until destroyed; on clear it releases the factory
 * and the dispatcher. For the focus thumbnail, tryLoadFocusThumbnail starts the load,
 * tryUpdateFocusThumbnail checks that a result still belongs to the focus item and posts it to the
 * UI dispatcher, and updateFocusDrawable is the only writer of the published value.
 */
package com.oplus.gallery.photo_page.viewmodel.contentloading

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.PhotoItemDrawableLoadCallback
import com.oplus.aiunit.vision.FocusThumbnailLoadObserver
import com.oplus.aiunit.vision.Heif10BitSupportCheck
import com.oplus.aiunit.vision.ReleaseOldFocusThumbnailLog
import com.oplus.aiunit.vision.ShowFocusDrawableTask
import com.oplus.aiunit.vision.collectFocusDataCoroutine
import com.oplus.aiunit.vision.preLoadResourcesCoroutine
import com.oplus.gallery.business.contentloading.AsyncContentFactory
import com.oplus.gallery.business.contentloading.ContentFactory
import com.oplus.gallery.business.contentloading.ContentType
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business.contentloading.LayerType
import com.oplus.gallery.business.contentloading.PresentType
import com.oplus.gallery.business.contentloading.RendererCallback
import com.oplus.gallery.business.contentloading.RendererFactory
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.contentloading.EffectOptions
import com.oplus.gallery.business.contentloading.guessContentType
import com.oplus.gallery.business.contentloading.loader.tile.TileTaskDispatcher
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 大图页内容加载: 缩略图、原图(含分块)与内容渲染器的加载与释放, 以及焦点项缩略图([focusPagerThumbnail])的维护。
 */
class PhotoContentLoadingViewModel(
    photoViewModel: PhotoViewModel,
    private val mediaItemGetter: (Int) -> MediaItem?,
    private val viewModelSession: PrioritySession,
    /**
     * The page that owns the background task queue; loads are not queued there, they run on
     * [viewModelSession] through the content factory.
     */
    private val bitmapBgTaskApplier: PhotoViewModel,
    private val coroutineScope: CoroutineScope,
) : PhotoSubViewModel(photoViewModel) {

    /**
     * Every read of the context, data loading and page management below goes through this parent
     * view model.
     */
    override val pageViewModel: PhotoViewModel = photoViewModel

    companion object {
        private const val TAG = "PhotoContentLoadingViewModel"
        /**
         * Both values are passed unchanged into AsyncContentFactory.TileLoaderConfig together with
         * the padding and the dispatcher.
         */
        private const val TILE_SIZE = 1024
        private const val TILE_BATCH_SIZE = 128

        /**
         * Because it is lazy, the value is read once per process. The same value pads all four
         * sides of each tile: a debug value of -3 gives Insets(0, 0, 0, 0), and 16 gives 16 on
         * every side.
         */
        private val photoTilePadding by lazy {
            // A negative debug padding is treated as 0.
            GProperty.DEBUG_TILE_PADDING.takeIf { it >= 0 } ?: 0
        }
    }

    /**
     * 焦点缩略图: 焦点项 [viewData] 与其缩略图 [thumbnail]
     */
    data class FocusThumbnail(
        val viewData: PhotoItemViewData,
        val thumbnail: Drawable?,
    )

    /**
     * 需要用特殊尺寸缩略图加载的项, 如相机快速缩略图: [longSize] 为其缓存缩略图的长边。
     * 该项内容渲染完成后即被消费(置空)。
     */
    data class SpecialThumbnailLoadRequester(
        val mediaId: Int,
        val longSize: Int,
    )

    /**
     * 分块解码任务的调度器, 前台/后台分块任务由页面内的加载代理加入和移除。
     */
    val tileTaskDispatcher: TileTaskDispatcher by lazy {
        /**
         * Uses the same viewModelSession as the content factory, and the factory also receives
         * this dispatcher through its tile loader config, so tiles and other loads are scheduled
         * on one session.
         */
        TileTaskDispatcher(viewModelSession)
    }

    /**
     * Built on first access, either from preLoadResources or from the first load call; onCleared
     * releases it.
     */
    private val contentFactory: ContentFactory by lazy {
        val tileLoaderConfig = AsyncContentFactory.TileLoaderConfig(
            TILE_SIZE,
            Insets.of(photoTilePadding, photoTilePadding, photoTilePadding, photoTilePadding),
            TILE_BATCH_SIZE,
            tileTaskDispatcher
        )
        // Receives the page context, mediaItemGetter (which maps an index to a MediaItem or null),
        // the session and scope for its work, and the tile settings above.
        AsyncContentFactory(
            pageViewModel.context,
            null,
            mediaItemGetter,
            viewModelSession,
            coroutineScope,
            tileLoaderConfig = tileLoaderConfig
        )
    }

    /**
     * Asked for a fresh renderer on every startLoadContentRenderer call; whether an existing
     * renderer is kept is decided afterwards by comparing names.
     */
    private val rendererFactory = RendererFactory()

    /**
     * Holds no value until the first focus thumbnail arrives, so tryLoadFocusThumbnail sees null
     * at first and always loads.
     */
    private val focusPagerThumbnailData = MutableLiveData<FocusThumbnail>()

    /**
     * 当前焦点项的缩略图, 焦点切换并加载完成后更新。
     */
    val focusPagerThumbnail: LiveData<FocusThumbnail>
        get() = focusPagerThumbnailData

    /**
     * Starts false and is updated from each new focus item in tryLoadFocusThumbnail, even when the
     * focus thumbnail itself is suppressed.
     */
    private val isFastCaptureInBrowsingStateData = MutableLiveData(false)

    /**
     * 焦点项是否仍是相机快速拍照的临时图(尚未生成最终图)。
     */
    val isFastCaptureInBrowsingState: LiveData<Boolean>
        get() = isFastCaptureInBrowsingStateData

    /**
     * 特殊缩略图加载请求, 由 [updateSpecialThumbnailLoadRequester] 设置。
     */
    var specialThumbnailLoadRequester: SpecialThumbnailLoadRequester? = null
        /**
         * Written only through updateSpecialThumbnailLoadRequester, which logs each change.
         */
        private set

    /**
     * 为 true 时不加载内容渲染器(如进入编辑前), 只显示缩略图。
     */
    var shouldSuppressLoadRenderer: Boolean = false
        /**
         * Written only through updateSuppressRendererFlag; startLoadContentRenderer reads it
         * before resolving any content type.
         */
        private set

    /**
     * 页面操作状态含 [PageOperationState.SuppressFocusThumbnail] 时不加载焦点缩略图。
     */
    internal val needFocusThumbnail: Boolean
        get() = pageViewModel.pageManagement.pageOperationState.value
            ?.contains(PageOperationState.SuppressFocusThumbnail) != true

    /**
     * Receives every page operation state through the observer below.
     */
    private val focusThumbnailLoadObserver = FocusThumbnailLoadObserver(this)
    /**
     * Registered with observeForever in onCreate and removed in onDestroy. A forever observer has
     * no lifecycle owner, so that removal is what stops the page management LiveData from holding
     * on to this view model.
     */
    private val pageOperationStateObserver = Observer<PageOperationState> { focusThumbnailLoadObserver(it) }

    /**
     * The focus item whose focus thumbnail was last requested; released when the focus moves on.
     */
    private var loadingFocusViewData: PhotoItemViewData? = null

    override fun onCreate() {
        super.onCreate()
        // The preloading runs on the IO dispatcher and the focus collection on the UI dispatcher.
        // Both are launched before the observer is registered.
        launch(Dispatchers.IO, block = preLoadResourcesCoroutine())
        launch(Dispatchers.UI) { collectFocusDataCoroutine(this@PhotoContentLoadingViewModel) }
        // A forever observer gets states even while no screen is started; the removeObserver in
        // onDestroy must stay paired with it.
        pageViewModel.pageManagement.pageOperationState.observeForever(pageOperationStateObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        pageViewModel.pageManagement.pageOperationState.removeObserver(pageOperationStateObserver)
    }

    override fun onCleared() {
        super.onCleared()
        // Released after super.onCleared(), and the factory is released before the dispatcher it
        // schedules tiles through.
        contentFactory.release()
        tileTaskDispatcher.release()
    }

    /**
     * Creates the content factory and the tile dispatcher off the main thread, so the first
     * load does not pay for them.
     */
    internal fun preLoadResources() {
        // Reading each lazy property is enough to build it; the values themselves are discarded.
        contentFactory
        tileTaskDispatcher
    }

    /**
     * Uses the extension form of getFocusSlot on the page's data loading view model.
     */
    internal fun getFocusSlot(): Int = pageViewModel.dataLoading.getFocusSlot()

    // ################################### Load ####################################

    /**
     * 加载 [viewData] 的 [sizeType] 内容; 无法得到内容类型时回调 null。
     */
    @UiThread
    fun startLoadContent(
        viewData: PhotoItemViewData,
        sizeType: SizeType,
        options: EffectOptions? = null,
        contentCallback: (Drawable?) -> Unit,
    ) {
        // Wraps the lambda so a null drawable also reaches contentCallback, including when the
        // content type cannot be resolved.
        startLoadContent(viewData, sizeType, options, DrawableCallback { contentCallback(it) })
    }

    /**
     * 同上, [onResourceReady] 只在加载到内容时回调。
     */
    @UiThread
    fun startLoadContent(
        viewData: PhotoItemViewData,
        sizeType: SizeType,
        onResourceReady: (Drawable) -> Unit,
    ) {
        // Here a null result is dropped, so onResourceReady does not run when the type is unknown
        // or the load yields null.
        startLoadContent(viewData, sizeType, null, DrawableCallback { drawable -> drawable?.let(onResourceReady) })
    }

    /**
     * Both other overloads end here. The content type is resolved again on each call from the view
     * data's current attributes.
     */
    @UiThread
    fun startLoadContent(
        viewData: PhotoItemViewData,
        sizeType: SizeType,
        options: EffectOptions? = null,
        callback: DrawableCallback,
    ) {
        val contentType = resolveContentType(viewData)
        // An unknown type answers the callback at once with null instead of starting a load, so
        // the caller still hears back.
        if (contentType == null) {
            GLog.w(TAG, "[startLoadContent] contentType is null for viewData=$viewData")
            callback.onLoaded(null)
            return
        }
        GLog.d(TAG) { "[startLoadContent] sizeType=$sizeType, contentType=$contentType, viewData=$viewData" }
        // Passes the whole SizeType here, while cancel and release pass only sizeType.type.
        contentFactory.startLoadDrawable(viewData, sizeType, contentType, options, callback)
    }

    @UiThread
    fun cancelLoadContent(viewData: PhotoItemViewData, sizeType: SizeType) {
        // If the content type cannot be resolved, nothing is cancelled and nothing is logged;
        // startLoadContent started no load for such data either.
        resolveContentType(viewData)?.let { contentType ->
            contentFactory.cancelLoadDrawable(viewData, sizeType.type, contentType)
        }
    }

    @UiThread
    fun releaseLoadedContent(viewData: PhotoItemViewData, sizeType: SizeType) {
        // The release is keyed by the view data, the size type's type and the content type
        // recomputed now.
        resolveContentType(viewData)?.let { contentType ->
            GLog.d(TAG) { "[releaseLoadedContent] sizeType=$sizeType, contentType=$contentType, viewData=$viewData" }
            contentFactory.releaseLoadedDrawable(viewData, sizeType.type, contentType)
        }
    }

    /**
     * 加载 [viewData] 的内容渲染器: 与 [renderer] 同类时复用它, 否则回调新建的渲染器;
     * 渲染器被抑制或无法得到内容类型时回调 null。
     */
    @UiThread
    fun startLoadContentRenderer(
        viewData: PhotoItemViewData,
        renderer: DrawableRenderer<View, Drawable>? = null,
        rendererCallback: RendererCallback,
    ) {
        // While suppressed, the callback gets null before any renderer is created, so only
        // thumbnails are shown.
        if (shouldSuppressLoadRenderer) {
            GLog.d(TAG) { "[startLoadContentRenderer] suppressed, viewData=$viewData" }
            rendererCallback.onLoaded(null)
            return
        }
        // Null when the content type is unknown; the present type and layer type are always left
        // unspecified.
        val newRenderer = resolveContentType(viewData)?.let { contentType ->
            rendererFactory.createRenderer(pageViewModel.context, contentType, PresentType.Unspecified, LayerType.Unspecified)
        }
        // If the caller's renderer has the same name as the freshly created one, the caller's
        // renderer is returned and the fresh one is passed to recycleContentRenderer. A different
        // name, a null old renderer or a null new renderer all fall through to the new one.
        if (renderer != null && newRenderer != null && renderer.name == newRenderer.name) {
            GLog.d(TAG) { "[startLoadContentRenderer] reusing renderer, viewData=$viewData, renderer=$renderer" }
            recycleContentRenderer(newRenderer)
            rendererCallback.onLoaded(renderer)
            return
        }
        // Also reached when the content type is unknown; then the callback gets null even if an
        // old renderer was passed in.
        rendererCallback.onLoaded(newRenderer)
    }

    @UiThread
    fun releaseLoadContentRenderer(viewData: PhotoItemViewData) {
        GLog.d(TAG) { "[releaseLoadContentRenderer] viewData=$viewData" }
    }

    @UiThread
    fun recycleContentRenderer(recyclableRenderer: DrawableRenderer<out View, out Drawable>) {
        GLog.d(TAG) { "[recycleContentRenderer] recyclableRenderer=$recyclableRenderer" }
    }

    /**
     * Takes effect on the next startLoadContentRenderer call; renderers already delivered are not
     * touched.
     */
    fun updateSuppressRendererFlag(suppress: Boolean) {
        GLog.d(TAG) { "[updateSuppressRendererFlag] $shouldSuppressLoadRenderer -> $suppress" }
        shouldSuppressLoadRenderer = suppress
    }

    /**
     * Passing null clears the request, after which getSpecialThumbnailType returns the default key
     * for every media id.
     */
    fun updateSpecialThumbnailLoadRequester(requester: SpecialThumbnailLoadRequester?) {
        GLog.d(TAG) { "[updateSpecialThumbnailLoadRequester] requester=$requester" }
        specialThumbnailLoadRequester = requester
    }

    /**
     * 缩略图类型: [mediaId] 有特殊加载请求时为其长边对应的类型, 否则为默认大缩略图类型。
     */
    fun getSpecialThumbnailType(mediaId: Int): Int =
        specialThumbnailLoadRequester?.takeIf { it.mediaId == mediaId }
            ?.let { ThumbnailSizeUtils.getFullThumbnailKey(it.longSize) }
            ?: ThumbnailSizeUtils.getFullThumbnailKey()

    // ################################ Focus thumbnail ################################

    /**
     * 焦点变化时加载新焦点项的焦点缩略图, 并释放旧焦点项的。
     */
    internal fun tryLoadFocusThumbnail(focusDiff: DiffedPhotoItemViewData?) {
        // No diff, or a diff with no new item, changes nothing, not even the fast-capture flag.
        val newViewData = focusDiff?.newItem ?: return
        // Set before the suppression check, so the flag follows the focus even when no focus
        // thumbnail is loaded; a missing key reads as false.
        isFastCaptureInBrowsingStateData.updateValueIfChanged(
            newViewData.extraAttrs.getBoolean("result_key_is_fast_capture_temporary", false)
        )
        if (!needFocusThumbnail) return
        val current = focusPagerThumbnailData.value
        // Skips the reload only when the published thumbnail is non-null and its view data has
        // content equal to the new item. A published null thumbnail, or different content, goes on
        // to load.
        if ((current != null) && (current.thumbnail != null) && current.viewData.isContentEquals(newViewData)) return
        // Releases the previously requested focus item before replacing it. The comparison uses
        // equals, so equal view data is left loaded.
        releaseOldFocusThumbnailIfNeeded(loadingFocusViewData, newViewData)
        loadingFocusViewData = newViewData
        // Loads with the focus-thumbnail load type and, when this media id has a special request,
        // that request's long-side thumbnail key.
        startLoadContent(
            newViewData,
            SizeType.FullThumb(ContentFactory.LOAD_TYPE_FOCUS_THUMBNAIL, getSpecialThumbnailType(newViewData.mediaId)),
            null,
            PhotoItemDrawableLoadCallback(this, newViewData, 3)
        )
    }

    private fun releaseOldFocusThumbnailIfNeeded(oldViewData: PhotoItemViewData?, newViewData: PhotoItemViewData?) {
        // Nothing is released on the first focus, or when an equal item is focused again.
        if ((oldViewData == null) || (oldViewData == newViewData)) return
        GLog.d(TAG, msgBlock = ReleaseOldFocusThumbnailLog(this, oldViewData, newViewData))
        // The release uses the focus-thumbnail load type without a special thumbnail key.
        releaseLoadedContent(oldViewData, SizeType.FullThumb(ContentFactory.LOAD_TYPE_FOCUS_THUMBNAIL))
    }

    /**
     * 焦点缩略图加载完成: 仍是焦点项时在主线程更新 [focusPagerThumbnail]。
     */
    internal fun tryUpdateFocusThumbnail(focusViewData: PhotoItemViewData, drawable: Drawable?) {
        // A null result leaves the previously published thumbnail in place.
        if (drawable == null) {
            GLog.w(TAG) { "[tryUpdateFocusThumbnail] no thumbnail for $focusViewData" }
            return
        }
        // Compares media ids, not whole view data. A result for the same media with changed
        // attributes is still shown, and a null focus item counts as a mismatch, so the result is
        // dropped.
        if (getFocusItemViewData(pageViewModel.dataLoading)?.mediaId != focusViewData.mediaId) {
            GLog.d(TAG) { "[tryUpdateFocusThumbnail] focus changed, drop thumbnail of $focusViewData" }
            return
        }
        // Publishing happens on the UI dispatcher because updateFocusDrawable sets LiveData.value,
        // which Android allows only on the main thread.
        launch(Dispatchers.UI) { ShowFocusDrawableTask(this@PhotoContentLoadingViewModel, focusViewData, drawable).invoke() }
    }

    @UiThread
    internal fun updateFocusDrawable(focusViewData: PhotoItemViewData, drawable: Drawable) {
        // The published pair keeps the view data, so tryLoadFocusThumbnail can compare content on
        // the next focus change.
        focusPagerThumbnailData.value = FocusThumbnail(focusViewData, drawable)
    }

    /**
     * 焦点切到另一项时, 检查 heif 10bit 是否可显示(读文件, 在后台执行)。
     */
    internal fun showNotSupport10BitToastIfNeed(focusDiff: DiffedPhotoItemViewData?) {
        val newViewData = focusDiff?.newItem ?: return
        // The same media id means the focus did not really move, so no check runs. A missing old
        // item counts as a move.
        if (focusDiff.oldItem?.mediaId == newViewData.mediaId) return
        launch(Dispatchers.IO) { Heif10BitSupportCheck(newViewData, this@PhotoContentLoadingViewModel) }
    }

    // ################################### Option ####################################

    private fun resolveContentType(data: PhotoItemViewData): ContentType? {
        val mimeType = data.supportedAbilities.getString("mimeType", "*/*")
        val is10BitImage = data.supportedAbilities.getInt("mediaIconType") == 10
        val isFastCaptureTemporary = data.extraAttrs.getBoolean("result_key_is_fast_capture_temporary")
        // Whether an item counts as large is decided from width, height and file size together.
        val isLarge = MediaItemUtils.isLargeItem(data.width, data.height, data.fileSize)
        val isShared = data.extraAttrs.getBoolean("key_shared_file", false)
        return guessContentType(mimeType, is10BitImage, isFastCaptureTemporary, isLarge, isShared)
    }

    /**
     * Same rules as the continuous shot page: fast-capture temporary items are previews, 10-bit
     * images need device support, shared videos have their own type, and large items drop tiling.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun guessContentType(
        mimeType: String,
        is10BitImage: Boolean,
        isFastCaptureTemporary: Boolean,
        isLarge: Boolean,
        isShared: Boolean,
    ): ContentType? {
        // Order matters. The fast-capture flag wins over any mime type: a temporary item with a
        // video mime type gives Preview. An image mime type takes the image branch even when
        // shared. The shared-video case is tested before the plain video case because both match a
        // video mime type. Anything else gives null.
        val contentType = when {
            isFastCaptureTemporary -> ContentType.Preview
            // A 10-bit image gets TenBitImage only when the device supports 10-bit; otherwise it
            // falls back to the mime type's own guess.
            MimeTypeUtils.isImage(mimeType) ->
                if (FeatureUtils.isSupport10Bit() && is10BitImage) ContentType.TenBitImage else mimeType.guessContentType()
            isShared && MimeTypeUtils.isVideo(mimeType) -> ContentType.ShareVideo
            MimeTypeUtils.isVideo(mimeType) -> mimeType.guessContentType()
            else -> null
        }
        // For a large item whose mime guess is HdrTiledImage, the result becomes HdrImage.
        // Non-tiled types and null pass through unchanged.
        if (!isLarge) return contentType
        return when (contentType) {
            ContentType.TiledImage -> ContentType.Image
            ContentType.HdrTiledImage -> ContentType.HdrImage
            else -> contentType
        }
    }
}
