/*
 * Loads renderers and drawables for the items shown on the presentation (cast) page. Each call
 * works out a content type from the item's supported-abilities bundle and extras. It then converts
 * the view data into a photo item view data through the media item getter. Start, cancel and
 * release are handed to a lazily built async content factory that loads tiles. From onCreate until
 * onCleared, a drawable loader is subscribed to the page's focus-slot view data diffs; onCleared
 * unsubscribes it, then releases the content factory and the tile task dispatcher.
 */
package com.oplus.gallery.cast_page.viewmodel.contentloading

import android.graphics.drawable.Drawable
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.Insets
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.DrawableLoadedDispatcher
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.PresentationDrawableLoader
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
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cast_page.viewmodel.CastSubViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

/**
 * tileSize (default 1024) and tileCapacity (default 128) only feed the tile loader config. The
 * tileTaskDispatcher defaults to one built on workSession and is released in onCleared either way.
 */
class PresentationContentLoadingViewModel(
    override val pageViewModel: PresentationContentViewModel,
    internal val mediaItemGetter: (Int) -> MediaItem?,
    private val viewDataGetter: (Int) -> PresentationContentViewModel.PhotoItemViewData?,
    private val workSession: PrioritySession,
    private val workScope: CoroutineScope,
    private val tileSize: Int = 1024,
    private val tileCapacity: Int = 128,
    val tileTaskDispatcher: TileTaskDispatcher =
        TileTaskDispatcher(workSession),
) : CastSubViewModel(pageViewModel) {

    companion object {
        private const val TAG = "PresentationContentLoadingViewModel"
    }

    /**
     * Built on first access, which is the first start, cancel or release call, or onCleared. Tiles
     * get no padding, and the tile pool is capped at tileCapacity. The same dispatcher instance is
     * shared here so that onCleared can release it separately.
     */
    private val contentFactory: ContentFactory by lazy {
        val tileLoaderConfig = AsyncContentFactory.TileLoaderConfig(
            tileSize = tileSize,
            tilePadding = Insets.NONE,
            tilePoolLimit = tileCapacity,
            tileTaskDispatcher = tileTaskDispatcher
        )
        AsyncContentFactory(
            pageViewModel.context,
            null,
            mediaItemGetter,
            workSession,
            workScope,
            tileLoaderConfig = tileLoaderConfig
        )
    }

    private val rendererFactory = RendererFactory()

    /**
     * Holds the exact observer instance registered in onCreate, because removeObserver needs that
     * same instance.
     */
    private var focusSlotDiffObserver: Observer<PresentationContentViewModel.ItemViewDataDiff?>? = null

    /**
     * Currently focused slot of the page, or -1 when none is set.
     */
    internal val focusSlot: Int
        get() = pageViewModel.focusSlot.value ?: -1

    override fun onCreate() {
        super.onCreate()
        // observeForever is not tied to a lifecycle owner. The loader receives every focus-slot
        // view data diff from this point on until onCleared.
        val observer = Observer(PresentationDrawableLoader(this))
        focusSlotDiffObserver = observer
        pageViewModel.focusSlotViewDataDiff.observeForever(
            observer
        )
    }

    override fun onCleared() {
        super.onCleared()
        // The observer is removed before the factory and dispatcher are released, so no later diff
        // can reach the loader after they are torn down.
        focusSlotDiffObserver?.let { pageViewModel.focusSlotViewDataDiff.removeObserver(it) }
        focusSlotDiffObserver = null
        contentFactory.release()
        tileTaskDispatcher.release()
    }

    // ################################## Laper Api ##################################
    internal val focusPagerThumbnailData = MutableLiveData<Drawable>()
    /**
     * Callers outside get a read-only view, while focusPagerThumbnailData stays writable inside
     * the module.
     */
    val focusPagerThumbnail: LiveData<Drawable>
        get() = focusPagerThumbnailData

    // ################################### Option ####################################
    private fun toPhotoItemViewData(itemViewData: ItemViewData): PhotoItemViewData? {
        // Looks up the media item by the view data's position, and the converted data keeps that
        // same position. A null lookup, for example a stale index, is logged and yields null.
        val mediaItem = mediaItemGetter.invoke(itemViewData.position)
        if (mediaItem == null) {
            GLog.w(TAG) {
                LogMessageBuilder.newLogBuilder("[covertToPhotoItemViewData] covert failed , cause mediaItem is null , itemViewData : ")
                    .append(itemViewData).toString()
            }
            return null
        }
        return PhotoItemViewData.fromMediaItem(
            mediaItem,
            itemViewData.position,
        )
    }

    /**
     * Calls onLoaded exactly once and synchronously, with a fresh renderer for the resolved
     * content type, or with null when no type can be resolved. Presentation and layer types are
     * left unspecified.
     */
    @UiThread
    fun startLoadContentRenderer(
        viewData: PresentationContentViewModel.PhotoItemViewData, rendererCallback: RendererCallback
    ) {
        val contentType = viewData.resolveContentType()
        rendererCallback.onLoaded(
            if (contentType != null) {
                rendererFactory.createRenderer(pageViewModel.context, contentType, PresentType.Unspecified, LayerType.Unspecified)
            } else {
                null
            }
        )

    }

    @UiThread
    fun releaseLoadContentRenderer(index: Int) {
        // Only logs the index; no renderer state is held here to release.
        GLog.d(TAG, "[releaseLoadContentRenderer] index=$index")
    }

    @UiThread
    fun startLoadContent(
        viewData: PresentationContentViewModel.PhotoItemViewData, sizeType: SizeType, drawableCallback: DrawableCallback
    ) {
        // The content type is resolved before any conversion, so an unsupported mime type skips
        // the media item lookup entirely.
        val contentType = viewData.resolveContentType()
        if (contentType != null) {
            GLog.d(TAG) {
                LogMessageBuilder.newLogBuilder("[startLoadContent] sizeType=")
                    .append(sizeType)
                    .append(", contentType=")
                    .append(contentType)
                    .append(", viewData=")
                    .append(viewData)
                    .toString()
            }
            val photoItemViewData = toPhotoItemViewData(viewData)
            // In this branch the drawable callback is never invoked, unlike the null content type
            // branch below, which reports null.
            if (photoItemViewData == null) {
                GLog.w(TAG) {
                    LogMessageBuilder.newLogBuilder("[startLoadContent] skip load content , cause photoItemViewData is null , itemViewData : ")
                        .append(viewData)
                        .toString()
                }
                return
            }
            // The caller's callback is wrapped in a DrawableLoadedDispatcher before it is handed
            // to the factory.
            contentFactory.startLoadDrawable(
                itemViewData = photoItemViewData,
                sizeType = sizeType,
                contentType = contentType,
                drawableCallback = DrawableLoadedDispatcher(drawableCallback, 0)
            )
        } else {
            GLog.w(TAG, "[startLoadContent] contentType is null for viewData=$viewData")
            // An unresolvable type is reported at once, so the caller is not left waiting for a
            // load that never starts.
            drawableCallback.onLoaded(null)
        }
    }

    @UiThread
    fun cancelLoadContent(viewData: PresentationContentViewModel.PhotoItemViewData, sizeType: SizeType) {
        // The type and item are resolved the same way as in startLoadContent, so the factory can
        // match this cancel to the earlier load. Unlike the start path, the factory receives
        // sizeType.type rather than the SizeType itself. A null content type is a silent no-op.
        val contentType = viewData.resolveContentType()
        if (contentType != null) {
            val photoItemViewData = toPhotoItemViewData(viewData)
            if (photoItemViewData == null) {
                GLog.w(TAG) {
                    LogMessageBuilder.newLogBuilder("[cancelLoadContent] skip cancel load content , cause photoItemViewData is null , itemViewData : ")
                        .append(viewData)
                        .toString()
                }
                return
            }
            contentFactory.cancelLoadDrawable(
                itemViewData = photoItemViewData, sizeType = sizeType.type, contentType = contentType
            )
        }
    }

    @UiThread
    fun releaseLoadedContent(viewData: PresentationContentViewModel.PhotoItemViewData, sizeType: SizeType) {
        // This mirrors cancelLoadContent: same resolution, sizeType.type is passed, and a null
        // content type does nothing.
        val contentType = viewData.resolveContentType()
        if (contentType != null) {
            val photoItemViewData = toPhotoItemViewData(viewData)
            if (photoItemViewData == null) {
                GLog.w(TAG) {
                    LogMessageBuilder.newLogBuilder("[releaseLoadedContent] skip release load content , cause photoItemViewData is null , itemViewData : ")
                        .append(viewData)
                        .toString()
                }
                return
            }
            contentFactory.releaseLoadedDrawable(
                itemViewData = photoItemViewData, sizeType = sizeType.type, contentType = contentType
            )
        }
    }

    // ################################### Option ####################################
    private fun PresentationContentViewModel.PhotoItemViewData.resolveContentType(): ContentType? {
        val mimeType = supportedAbilities.getString("mimeType", "*/*")
        val is10Bit =
            supportedAbilities.getInt("mediaIconType") == 10
        val isFastPreviewImage =
            extraAttrs?.getBoolean("result_key_is_fast_capture_temporary") ?: false
        return guessContentType(mimeType, is10Bit, isFastPreviewImage)
    }


    /**
     * Not cached: the feature check runs on every read.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isSupport10BitImagePresent: Boolean
        get() = FeatureUtils.isSupport10Bit()

    /**
     * The checks run in a fixed order: a fast preview wins over any mime type, then images, then
     * videos, and anything else gives null. Example: for "image/jpeg" with is10Bit true on a
     * device without 10-bit support, the result falls through to the mime type guess, not
     * TenBitImage.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun guessContentType(
        mimeType: String, is10Bit: Boolean, isFastPreviewImage: Boolean
    ): ContentType? =
        if (isFastPreviewImage) {
            ContentType.Preview
        } else if (MimeTypeUtils.isImage(mimeType)) {
            if (isSupport10BitImagePresent && is10Bit) {
                ContentType.TenBitImage
            } else {
                // A receiver call with no arguments, so it resolves to the imported String
                // extension and not to this three-argument member.
                mimeType.guessContentType()
            }
        } else if (MimeTypeUtils.isVideo(mimeType)) {
            mimeType.guessContentType()
        } else null

}
