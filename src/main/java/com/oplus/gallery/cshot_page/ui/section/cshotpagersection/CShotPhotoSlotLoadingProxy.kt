/*
 * Acts as the pager's SlotLoadingProxy. Each slot callback arrives with a StateReply, and the
 * proxy binds item data, loads or releases thumbnails and full-resolution content through
 * viewModel.contentLoading, manages the content renderer and its presentation, and answers the
 * reply with success or fail. Per-slot state lives in a SlotViewData stored on photoSlot.viewData,
 * which later callbacks read through slotViewDataOf. Bind requests for slots whose item data is
 * not yet in viewDataSet are queued in bindDataRequests and retried whenever activeInfoLiveData
 * changes. Every callback body runs inside watchReply, which logs it and turns a thrown error into
 * a fault reply.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.aspectRatio
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.renderer.IRendererLifecycleObserver
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.ScaleRotateParameter
import com.oplus.gallery.photopager.animationcontrol.ScrollerParameter
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.standard_lib.graphics.drawable.AlphaTransitionDrawable
import kotlin.math.abs
import kotlin.math.pow

/**
 * This class proxy all the slot content loading
 */
class CShotPhotoSlotLoadingProxy(
    lifecycleOwner: LifecycleOwner,
    internal val viewModel: CShotViewModel,
    private val overlayScratch: OverlayScratch,
) : SlotLoadingProxy {
    companion object {
        private const val TAG = "CShotPhotoSlotLoadingProxy"

        /**
         * Ease-out curve 1-(1-t)^2.5 that maps 0 to 0 and 1 to 1. For t=0.5, (0.5)^2.5 is about
         * 0.177, giving about 0.823, so the motion starts fast and flattens near the end.
         */
        private val interpolator: (Float) -> Float = {
            1F - (1F - it).pow(2.5F)
        }
    }

    /**
     * A shouldBindData reply whose item data was missing, held until handleBindDataRequest can
     * answer it. The slot is captured at queue time and later compared with the arriving data's
     * position.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    data class BindDataRequest(
        val slot: Int,
        val reply: StateReply,
    ) {
        private val photoSlot = reply.photoSlot
        /**
         * Reads and writes go straight through to the reply's photoSlot.viewData, so the request
         * keeps no copy of its own.
         */
        var viewData: Any?
            get() = photoSlot.viewData
            set(value) {
                photoSlot.viewData = value
            }

        fun isCancelled() = reply.isCancelled
        fun isReplied() = reply.isReplied()
        fun fail(failedAction: String) = reply.fail(failedAction)
        fun success() = reply.success()
    }

    /**
     * Per-slot state stored in photoSlot.viewData. It is created with its item when data is bound,
     * filled in by the thumbnail, overlay, content and renderer steps, and cleared field by field
     * as those are released.
     */
    data class SlotViewData(
        val slot: Int,
        val itemViewData: ItemViewData?,
        var thumbnailDrawable: Drawable? = null,
        var cShotPagerOverlay: CShotPagerOverlay? = null,
        var contentDrawable: Drawable? = null,
        var contentRenderer: DrawableRenderer<View, Drawable>? = null,
    )

    /**
     * Scale and rotate animation parameters are set only for items that the content loader maps to
     * photo item view data; for other items the slot's provider is left unchanged.
     */
    private fun bindSlotAnimationPropertiesIfNeed(
        itemViewData: ItemViewData,
        reply: StateReply,
    ) {
        if (viewModel.contentLoading.itemToPhotoItemViewData(itemViewData) != null) {
            // Each call of this lambda builds a new AnimationScrollerParameter, but all of them
            // share the one lazily built scaleRotateParameter.
            reply.photoSlot.animationPropertiesProvider.animationScrollerParameter = {
                AnimationScrollerParameter(scaleRotateParameter = scaleRotateParameter)
            }
        }
    }

    /**
     * Looks up the media item at the view data's position in viewModel.mediaItems. A null receiver
     * or a missing media item gives false.
     */
    internal fun ItemViewData?.isQuickFile(): Boolean {
        val mediaItem = this?.let {
            viewModel.mediaItems[it.position]
        }
        return mediaItem?.let { FastCaptureUtils.isQuickFile(it) } ?: false
    }

    /**
     * Returns the slot's SlotViewData, or a fresh one with a null item when viewData is missing or
     * of another type. The fresh object is not stored back on the slot, so writes to its fields
     * are not kept.
     */
    private fun StateReply.slotViewDataOf(): SlotViewData {
        return (photoSlot.viewData as? SlotViewData) ?: SlotViewData(slot = photoSlot.slot, itemViewData = null)
    }

    /**
     * Runs contentFunc with a ReplyCallback receiver, so the body can call replied() to log
     * completion. Only exceptions thrown while contentFunc itself runs are caught here; they fail
     * the reply, if there is one, with the fault reason.
     */
    private fun watchReply(
        action: String,
        reply: StateReply?,
        contentFunc: ReplyCallback.() -> Unit,
    ) {
        val replyCallback = object : ReplyCallback {
            override fun replied() {
                GLog.d(TAG, "$action, finish: $reply")
            }
        }

        Log.d(TAG, action)
        try {
            replyCallback.contentFunc()
        } catch (e: Throwable) {
            reply?.fail("reply.failure.fault")
            GLog.e(TAG, "$action, failed", e)
        }
    }

    /**
     * before slot start loading, check is we muse bind thumbnail
     */
    override fun shouldBindData(reply: StateReply) {
        watchReply(
            action = "[shouldBindData] slot: ${reply.photoSlot.slot}, viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // Item data is looked up by slot index. It can still be null while the active data set
            // is being rebuilt.
            val itemViewData = viewModel.viewDataSet[reply.photoSlot.slot]
            if (itemViewData == null) {
                GLog.d(
                    TAG,
                    "[shouldBindData] view data is null for slot[${reply.photoSlot.slot}], add to requests",
                )
                // The reply is left open here without calling replied(). updateBindDataRequests
                // answers it once data for this slot shows up.
                bindDataRequests.add(BindDataRequest(reply.photoSlot.slot, reply))
                return@watchReply
            }
            // A new SlotViewData replaces any earlier one, dropping its thumbnail, overlay,
            // content and renderer references.
            reply.photoSlot.viewData = SlotViewData(reply.photoSlot.slot, itemViewData)
            reply.photoSlot.isRotateEnabled = false
            reply.photoSlot.isScrollVerticallyEnabled = false
            bindSlotAnimationPropertiesIfNeed(
                itemViewData = itemViewData,
                reply = reply,
            )
            reply.success()
            replied()
        }
    }

    /**
     * Only logs the requested range; no caching is done for it.
     */
    override fun shouldCacheData(startSlot: Int, endSlot: Int) {
        watchReply(
            action = "[shouldCacheData] startSlot: $startSlot, endSlot: $endSlot",
            reply = null,
        ) {
        }
    }

    /**
     * before renderer load full quality data
     */
    override fun shouldReleaseThumbnail(reply: StateReply) {
        watchReply(
            action = "[shouldReleaseThumbnail] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // Overlays are removed before the release decision, so they go even when the thumbnail
            // is kept. onThumbnailLoaded attaches them again through setupCShotPagerOverlay.
            tearDownOverlays(reply.photoSlot)
            // When shouldReleaseCache says to keep the thumbnail, the reply succeeds and both the
            // slot's thumbnail and the loader cache stay as they are.
            if (!shouldReleaseCache(reply, SizeType.FullThumb(3))) {
                GLog.d(TAG) {
                    "shouldReleaseThumbnail slot = ${reply.photoSlot.slot}, release = false"
                }
                reply.success()
                replied()
                return@watchReply
            }

            val itemViewData = reply.slotViewDataOf().itemViewData
            if (itemViewData != null) {
                viewModel.contentLoading.releaseLoadedContent(
                    itemViewData,
                    SizeType.FullThumb(3),
                )
            }
            // Clearing slot.thumbnail means the next updateThumbnail builds a new
            // AlphaTransitionDrawable instead of cross-fading from the old image.
            reply.photoSlot.thumbnail = null
            reply.slotViewDataOf().thumbnailDrawable = null
            reply.success()
            replied()
        }
    }

    /**
     * we need load thumbnail of the slot
     */
    override fun shouldPrepareThumbnail(reply: StateReply) {
        watchReply(
            action = "[shouldPrepareThumbnail] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            val itemViewData = reply.slotViewDataOf().itemViewData
            if (itemViewData != null) {
                // Quick files, as judged by FastCaptureUtils, pass a cache amount of 2 inside
                // FullThumb; all other items pass 3.
                val cacheAmount = if (itemViewData.isQuickFile()) 2 else 3
                // The reply is answered in onThumbnailLoaded when the loader calls back, and this
                // is passed along so that method can call replied().
                viewModel.contentLoading.startLoadContent(
                    itemViewData,
                    SizeType.FullThumb(cacheAmount),
                ) { drawable ->
                    onThumbnailLoaded(reply, this, drawable)
                }
            } else {
                // The slot has no bound item, for example after shouldUnbindData cleared viewData,
                // so slotViewDataOf returned an empty object.
                reply.fail("reply.failure.invalid_data")
                replied()
            }
        }
    }

    /**
     * Needs both a renderer already set on the slot by shouldPrepareContentRenderer and a bound
     * item. The item is looked up only when a renderer exists.
     */
    override fun shouldPrepareContent(reply: StateReply) {
        watchReply(
            action = "[shouldPrepareContent] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            val contentRenderer = reply.photoSlot.contentRenderer
            val itemViewData = if (contentRenderer != null) reply.slotViewDataOf().itemViewData else null
            if (contentRenderer == null || itemViewData == null) {
                reply.fail("reply.failure.load_failed")
                replied()
                return@watchReply
            }
            // Loads FullResolution(5) keyed with the full thumbnail key. prepareLoadedContent
            // hands the result to the renderer and answers the reply.
            viewModel.contentLoading.startLoadContent(
                itemViewData,
                SizeType.FullResolution(5, ThumbnailSizeUtils.getFullThumbnailKey()),
            ) { drawable ->
                prepareLoadedContent(reply, this, contentRenderer, drawable)
            }
        }
    }

    /**
     * before thumbnail recycle
     */
    override fun shouldUnbindData(reply: StateReply) {
        watchReply(
            action = "[shouldUnbindData] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // Drops any queued bind request for this slot, so a later activeInfoLiveData update
            // cannot bind data into a slot that is being unbound.
            bindDataRequests.removeIf {
                it.slot == reply.photoSlot.slot
            }
            // After this, slotViewDataOf hands back empty objects for the slot, so later prepare
            // calls fail with invalid data until the slot is bound again.
            reply.photoSlot.thumbnail = null
            reply.photoSlot.viewData = null
            reply.success()
            replied()
        }
    }

    /**
     * before slot renderer recycle
     */
    override fun shouldReleaseContent(reply: StateReply) {
        watchReply(
            action = "[shouldReleaseContent] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // Full-resolution content uses an expand range of 0 in shouldReleaseCache, so only the
            // focused slot can reach its visible-range check.
            if (!shouldReleaseCache(reply, SizeType.FullResolution(5))) {
                GLog.d(TAG) {
                    "shouldReleaseContent slot = ${reply.photoSlot.slot}, release = false"
                }
                reply.success()
                replied()
                return@watchReply
            }
            // The reply fails when there is no renderer or when the renderer's release callback
            // did not report true before releaseContent returned.
            when (releaseContent(reply)) {
                true -> reply.success()
                else -> reply.fail("reply.failure.load_failed")
            }
            replied()
        }
    }

    /**
     * we depend on create renderer view
     */
    override fun shouldPrepareContentRenderer(reply: StateReply) {
        watchReply(
            action = "[shouldPrepareContentRenderer] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // return@watchReply inside run leaves the whole body after the reply has been failed.
            val itemViewData = reply.slotViewDataOf().itemViewData ?: run {
                GLog.d(TAG) {
                    "[shouldPrepareContentRenderer] no viewData from replay(${reply.photoSlot.slot})"
                }
                reply.fail("reply.failure.invalid_data")
                replied()
                return@watchReply
            }
            // The existing renderer, possibly null, is passed to the loader and later compared in
            // onRendererLoaded with the renderer the loader returns.
            val targetRenderer = reply.slotViewDataOf().contentRenderer
            viewModel.contentLoading.startLoadContentRenderer(
                itemViewData,
                targetRenderer,
            ) { renderer ->
                onRendererLoaded(targetRenderer, itemViewData, reply, this, renderer)
            }
        }
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        watchReply(
            action = "[shouldRecycleContentRenderer] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // Releases the loader's renderer binding, then the content, then notifies the
            // renderer's lifecycle observer, and only then drops the references.
            val itemViewData = reply.slotViewDataOf().itemViewData
            if (itemViewData != null) {
                viewModel.contentLoading.releaseLoadContentRenderer(itemViewData)
            }
            releaseContent(reply)
            (reply.photoSlot.contentRenderer as? IRendererLifecycleObserver)?.onReleaseRenderer(true)
            // Clearing the renderer on both the slot and SlotViewData keeps the two references
            // matched, the same way onRendererLoaded sets them.
            reply.photoSlot.contentRenderer = null
            reply.slotViewDataOf().contentRenderer = null
            reply.slotViewDataOf().contentDrawable = null
            reply.success()
            replied()
        }
    }

    /**
     * we prepare all resource, we need start presentation
     */
    override fun shouldStartPresentation(reply: StateReply) {
        watchReply(
            action = "[shouldStartPresentation] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            val contentRenderer = reply.photoSlot.contentRenderer
            if (contentRenderer == null) {
                reply.fail("reply.failure.load_failed")
                replied()
            } else {
                // The reply is answered inside the presentation callback. On success, a tiled
                // drawable's PhotoTileAdapter is moved to foreground tile tasks;
                // shouldStopPresentation moves it back to background.
                contentRenderer.startPresent {
                    if (it) {
                        val contentDrawable = reply.slotViewDataOf().contentDrawable
                        if (contentDrawable is TiledDrawable) {
                            val adapter = contentDrawable.tileAdapter as? PhotoTileAdapter
                            if (adapter != null) {
                                viewModel.contentLoading.tileTaskDispatcher.addForegroundTaskManager(adapter)
                            }
                        }
                        reply.success()
                    } else {
                        reply.fail("reply.failure.load_failed")
                    }
                    replied()
                }
            }
        }
    }

    /**
     * we don't need start presentation
     */
    override fun shouldStopPresentation(reply: StateReply) {
        watchReply(
            action = "[shouldStopPresentation] slot: ${reply.photoSlot.slot}, " +
                "viewData: ${reply.photoSlot.viewData}",
            reply = reply,
        ) {
            // The elvis branch fails the reply when the slot has no renderer to stop.
            reply.photoSlot.contentRenderer?.stopPresent {
                if (it) {
                    val contentDrawable = reply.slotViewDataOf().contentDrawable
                    if (contentDrawable is TiledDrawable) {
                        val adapter = contentDrawable.tileAdapter as? PhotoTileAdapter
                        if (adapter != null) {
                            viewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(adapter)
                        }
                    }
                    reply.success()
                } else {
                    reply.fail("reply.failure.load_failed")
                }
                replied()
            } ?: run {
                reply.fail("reply.failure.load_failed")
                replied()
            }
        }
    }

    /**
     * isReleased reflects only a callback that runs before releaseContent returns; a later
     * callback does not change the returned value. Loaded FullResolution(5) content is released
     * from the loader whatever the renderer reports.
     */
    private fun releaseContent(reply: StateReply): Boolean {
        var isReleased = false
        reply.photoSlot.contentRenderer?.releaseContent { released ->
            isReleased = released
        }
        val itemViewData = reply.slotViewDataOf().itemViewData
        if (itemViewData != null) {
            viewModel.contentLoading.releaseLoadedContent(
                itemViewData,
                SizeType.FullResolution(5),
            )
        }
        GLog.d(TAG, "releaseContent isReleased = $isReleased")
        return isReleased
    }

    /**
     * The return inside requireNotNull's inline lambda leaves this method quietly when viewData is
     * not a SlotViewData, so no exception is thrown.
     */
    private fun setupCShotPagerOverlay(slot: PhotoSlot, ratio: Float) {
        requireNotNull(slot.viewData as? SlotViewData) {
            return
        }.apply {
            // An existing overlay is bound again and reattached directly. Otherwise overlayScratch
            // is asked to create one through a SlotOverlayAttacher that carries this binder.
            val binder = SlotOverlayBinder(slot, this@CShotPhotoSlotLoadingProxy, ratio, this)
            cShotPagerOverlay?.apply {
                binder(this)
                slot.attachSlotOverlay(this)
                return
            }
            this@CShotPhotoSlotLoadingProxy.overlayScratch.onCreateOverlay(
                SlotOverlayAttacher(this, binder, slot),
            )
        }
    }

    private fun tearDownOverlays(slot: PhotoSlot) {
        // The field is cleared before the overlay is detached and destroyed, so SlotViewData never
        // keeps a reference to a destroyed overlay.
        val slotViewData = slot.viewData as? SlotViewData ?: return
        val cShotPagerOverlay = slotViewData.cShotPagerOverlay
        slotViewData.cShotPagerOverlay = null
        cShotPagerOverlay?.let {
            slot.detachSlotOverlay(it)
            overlayScratch.onDestroyOverlay(it)
        }
    }

    /**
     * Returns true to release. That happens when the page lifecycle is at or below CREATED, when
     * there is no focus, when the slot lies outside the kept range, or when a visible slot's bound
     * item id no longer matches the active data.
     */
    private fun shouldReleaseCache(reply: StateReply, sfiType: SizeType): Boolean {
        val pageLifecycle = viewModel.pageLifecycle
        if (pageLifecycle != null && pageLifecycle.currentState <= Lifecycle.State.CREATED) {
            return true
        }

        val focusSlot = viewModel.focusSlot.value
        // -1 means no focused slot, so everything is released. A null focus is treated as 0 below.
        if (focusSlot == -1) return true

        // thumbnails are kept for a wider range around the focused slot
        val expendRange = when (sfiType) {
            is SizeType.FullThumb -> 2
            else -> 0
        }

        // Example with focus 10 and a thumbnail: slot 12 gives |12-10|=2, not above 2, so it is
        // kept for the next check; slot 13 gives 3 and is released. With full resolution, any slot
        // other than 10 is released.
        if (abs(reply.photoSlot.slot - (focusSlot ?: 0)) > expendRange) return true

        // for a visible slot, release only if its bound data has changed
        if (viewModel.reloadInfo.visibleRange.inRange(reply.photoSlot.slot)) {
            // A visible slot with no bound item has nothing worth keeping.
            val itemViewData = reply.slotViewDataOf().itemViewData ?: return true
            val newItemViewData = viewModel.reloadInfo.activeViewDataArray[reply.photoSlot.slot]
            return if (newItemViewData == null) {
                false
            } else {
                itemViewData.id != newItemViewData.id
            }
        }

        return true
    }

    /**
     * If the loader returns a renderer other than the slot's current one, the old renderer's
     * source is cleared, its full-resolution content is released, and it is recycled before the
     * new one is stored.
     */
    fun onRendererLoaded(
        targetRenderer: DrawableRenderer<View, Drawable>?,
        itemViewData: ItemViewData,
        reply: StateReply,
        replyCallback: ReplyCallback,
        renderer: DrawableRenderer<View, Drawable>?,
    ) {
        // recycle old renderer if create new one
        if (targetRenderer != null && targetRenderer != renderer) {
            GLog.d(TAG) {
                "[shouldPrepareContentRenderer] slot=${reply.photoSlot.slot}" +
                    ", renderer changed, recycle oldRenderer($targetRenderer)"
            }
            targetRenderer.contentSource = null
            viewModel.contentLoading.releaseLoadedContent(
                itemViewData,
                SizeType.FullResolution(5),
            )
            viewModel.contentLoading.recycleContentRenderer(targetRenderer)
        }
        // The new renderer, even when null, is stored on both SlotViewData and the slot. A null
        // renderer fails the reply.
        reply.slotViewDataOf().contentRenderer = renderer
        reply.photoSlot.contentRenderer = renderer
        if (renderer != null) {
            reply.success()
        } else {
            reply.fail("reply.failure.load_failed")
        }
        replyCallback.replied()
    }

    /**
     * On success the drawable is stored, shown through updateThumbnail, and then used for its
     * aspect ratio when the overlay is set up, in that order.
     */
    fun onThumbnailLoaded(reply: StateReply, replyCallback: ReplyCallback, drawable: Drawable?) {
        if (drawable != null) {
            reply.slotViewDataOf().thumbnailDrawable = drawable
            updateThumbnail(reply.photoSlot, drawable)
            setupCShotPagerOverlay(reply.photoSlot, drawable.aspectRatio())
            reply.success()
        } else {
            reply.fail("reply.failure.load_failed")
        }
        replyCallback.replied()
    }

    fun prepareLoadedContent(
        reply: StateReply,
        replyCallback: ReplyCallback,
        targetRenderer: DrawableRenderer<View, Drawable>,
        content: Drawable?,
    ) {
        // A cancelled reply is failed before anything touches the renderer or SlotViewData.
        if (reply.isCancelled) {
            GLog.d(TAG) { "[shouldPrepareContent] replay is isCancelled" }
            reply.fail("reply.failure.fault")
            replyCallback.replied()
            return
        }
        // The content is set as the renderer's source even when it is null; the prepareContent
        // result decides success.
        reply.slotViewDataOf().contentDrawable = content
        targetRenderer.contentSource = content
        targetRenderer.prepareContent {
            if (it) {
                reply.success()
                if (content is TiledDrawable) {
                    (content.tileAdapter as? PhotoTileAdapter)?.let {
                        // After preparation, tiles go to background task management;
                        // shouldStartPresentation moves them to foreground.
                        viewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(it)
                    }
                }
            } else {
                reply.fail("reply.failure.load_failed")
            }
            replyCallback.replied()
        }
    }

    /**
     * handle bind data requests
     *
     * @return finished
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun handleBindDataRequest(bindDataRequest: BindDataRequest, data: ItemViewData?): Boolean {
        // Returns true when the request is finished and can be dropped, and false when it stays
        // queued. Cancelled or already replied requests are dropped, null data keeps waiting, data
        // whose position differs from the slot fails with invalid data, and anything else is bound
        // and succeeds.
        return when {
            bindDataRequest.isCancelled() || bindDataRequest.isReplied() -> {
                GLog.d(TAG, "[handleBindDataRequest] reply is invalid, slot=${bindDataRequest.slot}")
                true
            }
            data == null -> {
                GLog.d(TAG, "[handleBindDataRequest] data is null, slot=${bindDataRequest.slot}")
                false
            }
            data.position != bindDataRequest.slot -> {
                GLog.d(TAG, "[handleBindDataRequest] reply index changed, slot=${bindDataRequest.slot}")
                bindDataRequest.fail("reply.failure.invalid_data")
                true
            }
            else -> {
                GLog.d(TAG, "[handleBindDataRequest] bind data, slot=${bindDataRequest.slot}")
                // Unlike shouldBindData, this path only stores SlotViewData and succeeds; it
                // leaves the rotate and scroll flags and the animation properties untouched.
                bindDataRequest.viewData = SlotViewData(bindDataRequest.slot, data)
                bindDataRequest.success()
                true
            }
        }
    }

    /**
     * Three identical 300 ms scroller parameters that share the ease-out interpolator, built on
     * first use.
     */
    private val scaleRotateParameter by lazy {
        ScaleRotateParameter(
            ScrollerParameter(interpolator, 300L),
            ScrollerParameter(interpolator, 300L),
            ScrollerParameter(interpolator, 300L),
        )
    }

    /**
     * update bindDataRequests
     */
    private fun updateBindDataRequests() {
        // An explicit iterator lets finished requests be removed while looping. Each request is
        // checked against the current viewDataSet entry for its slot.
        val iterator = bindDataRequests.iterator()
        while (iterator.hasNext()) {
            val bindDataRequest = iterator.next()
            val viewData = viewModel.viewDataSet[bindDataRequest.slot]
            if (handleBindDataRequest(bindDataRequest, viewData)) {
                iterator.remove()
            }
        }
    }

    /**
     * Declared before the init block, so it is initialized before the observer registered there
     * can run.
     */
    private val bindDataRequests = mutableListOf<BindDataRequest>()

    /**
     * A slot that already has an AlphaTransitionDrawable cross-fades to the new drawable, and a
     * null drawable clears its content. Otherwise a new one with animationDuration 400 wraps the
     * drawable.
     */
    private fun updateThumbnail(slot: PhotoSlot, drawable: Drawable?) {
        (slot.thumbnail as? AlphaTransitionDrawable)
            ?.run {
                if (drawable == null) {
                    updateContent(null)
                } else {
                    transitionTo(drawable)
                }
            }
            ?: run {
                slot.thumbnail = AlphaTransitionDrawable().apply {
                    animationDuration = 400
                    updateContent(drawable)
                }
            }
    }

    /**
     * init with [lifecycleOwner]
     */
    init {
        // Whenever the observed value changes, queued bind requests are retried; the value itself
        // is not read. Delivery follows lifecycleOwner, as LiveData observation does.
        viewModel.activeInfoLiveData.observe(lifecycleOwner) {
            updateBindDataRequests()
        }
    }

    /**
     * Receiver of watchReply bodies; replied() only logs that the action has finished. Loader
     * callbacks receive it so they can log after they answer the reply.
     */
    interface ReplyCallback {
        fun replied()
    }
}
