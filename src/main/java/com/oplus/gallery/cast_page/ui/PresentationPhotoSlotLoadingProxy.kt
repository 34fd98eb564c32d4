/*
 * Answers the photo pager's per-slot lifecycle callbacks for the presentation page: it binds view
 * data, loads thumbnails, content and renderers, starts or stops presentation, and releases what a
 * slot holds, then resolves each StateReply as success or failure. Every callback runs through
 * runReplyMethod, which logs the start and finish and fails the reply with a fault action if its
 * block throws. Per-slot state lives in a SlotViewData stored as the slot's viewData, and
 * getSlotViewData reads it back for the later steps. Binds that arrive before the view model has
 * data are queued as BindDataRequest entries and retried each time diffedViewDataSet changes.
 */
package com.oplus.gallery.cast_page.ui

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel.Companion.get
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * Open so subclasses can override tag; the view model is the single source of view data, visible
 * range, focus slot, loading and playback control for every handler.
 */
open class PresentationPhotoSlotLoadingProxy(
    lifecycleOwner: LifecycleOwner,
    mainViewModel: PresentationContentViewModel
) : SlotLoadingProxy {

    companion object {

        private const val TAG = "PresentationPhotoSlotLoadingProxy"

        /**
         * Key read from an item's supportedAbilities bundle; a missing key means the slot cannot
         * rotate.
         */
        private const val ABILITY_KEY_ROTATABLE = "isRotatable"

        /**
         * Failure actions handed to reply.fail: fault for a thrown exception, load_failed for a
         * missing renderer or drawable, invalid_data for a bad slot or missing view data.
         */
        private const val FAILED_ACTION_FAULT = "reply.failure.fault"

        internal const val FAILED_ACTION_LOAD_FAIL = "reply.failure.load_failed"

        private const val FAILED_ACTION_INVALID_DATA = "reply.failure.invalid_data"
    }

    internal val viewModel: PresentationContentViewModel = mainViewModel

    /**
     * Binds waiting for their slot's data to appear; entries leave when handled, or in bulk when
     * their slot is unbound.
     */
    private val bindDataRequests: MutableList<BindDataRequest> = mutableListOf()

    init {
        // Each change of the diffed data set retries every queued bind, so a bind parked by
        // shouldBindData completes on a later data update.
        viewModel.diffedViewDataSet.observe(lifecycleOwner) {
            updateBindDataRequests()
        }
    }

    /**
     * Returns true only if the renderer's callback has set released to true by the time this
     * returns; with no renderer it returns false. The full-resolution loaded content is released
     * whenever item view data is bound, whatever the renderer reports.
     */
    private fun releaseContent(reply: StateReply): Boolean {
        var isReleased = false
        reply.photoSlot.contentRenderer?.let { renderer ->
            val contentSource = renderer.contentSource
            renderer.releaseContent { released ->
                isReleased = released
                GLog.d(tag) { "releaseContent released = $released, contentSource = $contentSource" }
            }
        }
        getSlotViewData(reply).itemViewData?.let {
            viewModel.contentLoading.releaseLoadedContent(
                it,
                SizeType.FullResolution(5)
            )
        }
        GLog.d(tag, "releaseContent isReleased = $isReleased")
        return isReleased
    }

    /**
     * Decides whether a slot's cached content should go. Release happens when the page lifecycle
     * is at CREATED or lower, when there is no focus slot, when the slot is outside the visible
     * range, or for full resolution when the slot is not the focus. Otherwise it releases only if
     * the content changed. Example: focus 5, slot 6 in range, FullResolution gives true; the same
     * slot with FullThumb and unchanged content gives false.
     */
    private fun shouldReleaseCache(reply: StateReply, type: SizeType): Boolean {
        // A null page lifecycle makes this comparison false, so the focus and range checks decide.
        if (viewModel.pageLifecycle?.run { currentState <= Lifecycle.State.CREATED } == true) {
            return true
        }
        return viewModel.focusSlot.value?.let { focus ->
            if (!viewModel.reloadInfo.visibleRange.inRange(reply.photoSlot.slot)) {
                true
            } else if (type is SizeType.FullResolution && reply.photoSlot.slot != focus) {
                true
            } else {
                isContentChanged(reply)
            }
        } ?: true
    }

    /**
     * Refreshes rotation and item data from the latest data set before loading; the write persists
     * only when the slot's viewData is already a SlotViewData.
     */
    private fun tryUpdateViewData(reply: StateReply) {
        val itemViewData = viewModel.diffedViewDataSet[reply.photoSlot.slot]
        if (itemViewData != null) {
            reply.photoSlot.isRotateEnabled =
                itemViewData.supportedAbilities.getBoolean(ABILITY_KEY_ROTATABLE, false)
            getSlotViewData(reply).itemViewData = itemViewData
        }
    }

    /**
     * The iterator is needed so that finished requests can be removed while the list is being
     * walked.
     */
    private fun updateBindDataRequests() {
        val iterator = bindDataRequests.iterator()
        while (iterator.hasNext()) {
            val request = iterator.next()
            val itemViewData = viewModel.diffedViewDataSet[request.slot]
            val isDone = handleBindDataRequest(request, itemViewData)
            if (isDone) {
                iterator.remove()
            }
        }
    }

    /**
     * Replaces the slot's viewData with a fresh SlotViewData, so any thumbnail, content or
     * renderer recorded in the previous one is no longer reachable through getSlotViewData.
     */
    private fun applyPhotoData(
        reply: StateReply,
        itemViewData: PresentationContentViewModel.PhotoItemViewData,
        block: ConfirmBlock
    ) {
        reply.photoSlot.isRotateEnabled =
            itemViewData.supportedAbilities.getBoolean(ABILITY_KEY_ROTATABLE, false)
        reply.photoSlot.viewData = SlotViewData(reply.photoSlot.slot, itemViewData)
        // Presentation slots get no damping and no overscroll in any direction.
        reply.photoSlot.animationPropertiesProvider.animationControl.run {
            isScaleDampingEnabled = false
            isScrollDampingEnabled = false
            isOverScrollLeftEnabled = false
            isOverScrollTopEnabled = false
            isOverScrollRightEnabled = false
            isOverScrollBottomEnabled = false
        }
        reply.success()
        block.replied()
    }

    /**
     * When the slot's viewData is not a SlotViewData, a new detached instance is returned, so
     * fields set on it are not kept.
     */
    internal fun getSlotViewData(reply: StateReply): SlotViewData =
        (reply.photoSlot.viewData as? SlotViewData) ?: SlotViewData(reply.photoSlot.slot)

    /**
     * A slot with no bound item counts as changed. A slot with no active view data counts as
     * unchanged. Otherwise the slot has changed when the active data's content differs from the
     * bound data.
     */
    private fun isContentChanged(reply: StateReply): Boolean {
        return (getSlotViewData(reply).itemViewData ?: return true)
            .run {
                val activeViewData =
                    viewModel.reloadInfo.activeViewDataArray[reply.photoSlot.slot] ?: return false
                !activeViewData.isContentEquals(this)
            }
    }

    /**
     * Only exceptions thrown while the block itself runs are caught; loader callbacks that fire
     * later run outside runCatching.
     */
    private fun runReplyMethod(
        msgTag: String,
        reply: StateReply?,
        function: ConfirmBlock.() -> Unit
    ) {
        // replied() here only writes the finish log; handlers call it once the reply's outcome is
        // settled.
        val confirmBlock = object : ConfirmBlock {
            override fun replied() {
                // reply 处理完毕时的日志
                GLog.d(tag) {
                    "[$msgTag] \u2517\u2501\u2501 finish: slot=${reply?.photoSlot?.slot}, " +
                        "canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} \u2501\u2501\u251b"
                }
            }
        }
        // 收到 reply 时的日志
        GLog.d(tag) {
            "[$msgTag] \u250f\u2501\u2501 start:  slot=${reply?.photoSlot?.slot}, " +
                "canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} \u2501\u2501\u2513"
        }
        runCatching {
            function.invoke(confirmBlock)
        }.onFailure { e ->
            reply?.fail(FAILED_ACTION_FAULT)
            // 调用接口发生异常时的日志
            GLog.e(tag, e) {
                "[$msgTag] \u2517\u2501\u2501 failed: slot=${reply?.photoSlot?.slot}, " +
                    "canceled=${reply?.isCancelled}, viewData=${reply?.photoSlot?.viewData} \u2501\u2501\u251b"
            }
        }
    }

    /**
     * Holds a parked bind: the slot index it asked for plus the reply and confirm block to resolve
     * later.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal data class BindDataRequest(
        val slot: Int,
        val reply: StateReply,
        val confirmBlock: ConfirmBlock
    ) {
        /**
         * viewData reads and writes go straight through to this photo slot.
         */
        private val photoSlot: PhotoSlot = reply.photoSlot

        val isCancelled: Boolean
            get() = reply.isCancelled

        val isReplied: Boolean
            get() = reply.isReplied()

        var viewData: Any?
            get() = photoSlot.viewData
            set(value) {
                photoSlot.viewData = value
            }

        fun fail(failedAction: String) =
            reply.fail(failedAction)

        fun success() =
            reply.success()
    }

    /**
     * Per-slot record of the bound item and the thumbnail, content drawable and renderer loaded
     * for it; handlers clear its fields on release.
     */
    data class SlotViewData(
        val slot: Int,
        var itemViewData: PresentationContentViewModel.PhotoItemViewData? = null,
        var thumbnailDrawable: Drawable? = null,
        var contentDrawable: Drawable? = null,
        var contentRenderer: DrawableRenderer<View, Drawable>? = null,
    )

    interface ConfirmBlock {
        /** 需要在所有 reply 处理完毕后调用 */
        fun replied()
    }

    open val tag: String
        get() = TAG

    /**
     * Returns true when the request should leave the queue: it was cancelled or already replied,
     * its data moved to another position (failed as invalid), or the data was applied. It returns
     * false only while data is still null.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun handleBindDataRequest(
        bindDataRequest: BindDataRequest,
        itemViewData: PresentationContentViewModel.PhotoItemViewData?
    ): Boolean {
        // 回调已失效
        if (bindDataRequest.isCancelled || bindDataRequest.isReplied) {
            GLog.d(tag, "[handleBindDataRequest] reply is invalid, slot=${bindDataRequest.slot}")
            return true
        }
        if (itemViewData == null) {
            GLog.d(tag, "[handleBindDataRequest] data is null, slot=${bindDataRequest.slot}")
            return false
        }
        // 回调发生错位
        else if (itemViewData.position != bindDataRequest.slot) {
            GLog.d(tag, "[handleBindDataRequest] reply index changed, slot=${bindDataRequest.slot}")
            bindDataRequest.fail(FAILED_ACTION_INVALID_DATA)
            bindDataRequest.confirmBlock.replied()
            return true
        }
        GLog.d(tag, "[handleBindDataRequest] bind data, slot=${bindDataRequest.slot}")
        applyPhotoData(
            reply = bindDataRequest.reply,
            itemViewData = itemViewData,
            block = bindDataRequest.confirmBlock
        )
        return true
    }

    override fun shouldBindData(reply: StateReply) {
        runReplyMethod("shouldBindData", reply) {
            // getViewDataCount is called inside the companion's scope; with a count of 10, slots 0
            // to 9 pass and slot 10 fails with invalid_data.
            if (reply.photoSlot.slot in 0 until
                with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }
            ) {
                val itemViewData = viewModel.diffedViewDataSet[reply.photoSlot.slot]
                if (null != itemViewData) {
                    applyPhotoData(reply, itemViewData, this)
                } else {
                    // The reply is left unresolved here; handleBindDataRequest resolves it once
                    // data arrives.
                    GLog.d(tag, "[shouldBindData] view data is null for slot[${reply.photoSlot.slot}], add to requests")
                    bindDataRequests.add(BindDataRequest(reply.photoSlot.slot, reply, this))
                }
            } else {
                reply.fail(FAILED_ACTION_INVALID_DATA)
                replied()
            }
        }
    }

    override fun shouldCacheData(startSlot: Int, endSlot: Int) {
        runReplyMethod("shouldCacheData", null) {
            GLog.d(tag) { "[shouldCacheData] startSlot=$startSlot, endSlot=$endSlot" }
            // Hands the cache window to the view model, which shouldReleaseCache later reads as
            // the visible range.
            viewModel.setVisibleRange(startSlot, endSlot)
            replied()
        }
    }

    override fun shouldPrepareContent(reply: StateReply) {
        runReplyMethod("shouldPrepareContent", reply) {
            // The fallback runs when the slot has no renderer, and also when a renderer exists but
            // no item view data is bound, since the inner let then yields null.
            reply.photoSlot.contentRenderer?.let { renderer ->
                getSlotViewData(reply).itemViewData?.let { itemViewData ->
                    viewModel.contentLoading.startLoadContent(
                        itemViewData,
                        SizeType.FullResolution(5)
                    ) { drawable ->
                        PrepareContentCallback.onContentPrepared(this@PresentationPhotoSlotLoadingProxy, reply, renderer, this, drawable)
                    }
                }
            } ?: run {
                reply.fail(FAILED_ACTION_LOAD_FAIL)
                replied()
            }
        }
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        runReplyMethod("shouldPrepareContentRenderer", reply) {
            // View data is refreshed first so that the renderer is loaded for the current item.
            tryUpdateViewData(reply)
            getSlotViewData(reply).itemViewData?.let { itemViewData ->
                viewModel.contentLoading.startLoadContentRenderer(itemViewData) { renderer ->
                    renderer?.let {
                        // The renderer is stored both on the slot and in the SlotViewData, which
                        // the recycle path clears together.
                        getSlotViewData(reply).contentRenderer = it
                        reply.photoSlot.contentRenderer = it
                    }
                    renderer?.run {
                        reply.success()
                    } ?: reply.fail(FAILED_ACTION_LOAD_FAIL)
                    replied()
                }
            } ?: run {
                // Also reached when item view data is bound but the loader call yields null,
                // because the elvis checks the let's result.
                GLog.w(TAG) {
                    "[shouldPrepareContentRenderer] no viewData from replay(${reply.photoSlot.slot})"
                }
                reply.fail(FAILED_ACTION_INVALID_DATA)
                replied()
            }
        }
    }

    override fun shouldPrepareThumbnail(reply: StateReply) {
        runReplyMethod("shouldPrepareThumbnail", reply) {
            tryUpdateViewData(reply)
            getSlotViewData(reply).itemViewData?.let { itemViewData ->
                viewModel.contentLoading.startLoadContent(
                    itemViewData,
                    SizeType.FullThumb(3)
                ) { drawable ->
                    drawable?.let {
                        // A loaded thumbnail re-enables gestures and resets any earlier rotation
                        // before it is shown.
                        reply.photoSlot.isGestureEnabled = true
                        reply.photoSlot.resetRotation()
                        reply.photoSlot.thumbnail = it
                        getSlotViewData(reply).thumbnailDrawable = it
                        reply.success()
                    } ?: reply.fail(FAILED_ACTION_LOAD_FAIL)
                    replied()
                }
            } ?: run {
                GLog.w(TAG) {
                    "[shouldPrepareThumbnail] no viewData from replay(${reply.photoSlot.slot})"
                }
                reply.fail(FAILED_ACTION_INVALID_DATA)
                replied()
            }
        }
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        runReplyMethod("shouldRecycleContentRenderer", reply) {
            // Full resolution is used as the test, so any slot that is not the focus loses its
            // renderer. Both outcomes succeed; only the logging differs.
            if (shouldReleaseCache(reply, SizeType.FullResolution(5))) {
                // The renderer load is released first, then the full-resolution content, and the
                // references are cleared last, so nothing reachable still points at the released
                // renderer.
                viewModel.contentLoading.releaseLoadContentRenderer(reply.photoSlot.slot)
                // release full cache image when content renderer is released.
                releaseContent(reply)
                reply.photoSlot.contentRenderer = null
                getSlotViewData(reply).contentRenderer = null
                getSlotViewData(reply).contentDrawable = null
                reply.success()
            } else {
                GLog.d(tag) { "shouldRecycleContentRenderer slot = ${reply.photoSlot.slot}, release = false" }
                reply.success()
            }
            replied()
        }
    }

    override fun shouldReleaseContent(reply: StateReply) {
        runReplyMethod("shouldReleaseContent", reply) {
            if (shouldReleaseCache(reply, SizeType.FullResolution(5))) {
                // Release is reported as failed when releaseContent returns false, which includes
                // a slot with no renderer.
                if (releaseContent(reply)) {
                    reply.success()
                } else {
                    reply.fail(FAILED_ACTION_LOAD_FAIL)
                }
            } else {
                GLog.d(tag) { "shouldReleaseContent slot = ${reply.photoSlot.slot}, release = false" }
                reply.success()
            }
            replied()
        }
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        runReplyMethod("shouldReleaseThumbnail", reply) {
            // Thumbnails are tested with FullThumb, so an off-focus slot inside the visible range
            // keeps its thumbnail unless its content changed.
            if (shouldReleaseCache(reply, SizeType.FullThumb(3))) {
                getSlotViewData(reply).itemViewData?.let {
                    viewModel.contentLoading.releaseLoadedContent(
                        it,
                        SizeType.FullThumb(3)
                    )
                }
                reply.photoSlot.thumbnail = null
                getSlotViewData(reply).thumbnailDrawable = null
                reply.success()
            } else {
                GLog.d(tag) { "shouldReleaseThumbnail slot = ${reply.photoSlot.slot}, release = false" }
                reply.success()
            }
            replied()
        }
    }

    override fun shouldStartPresentation(reply: StateReply) {
        runReplyMethod("shouldStartPresentation", reply) {
            reply.photoSlot.contentRenderer?.let { renderer ->
                renderer.startPresent { setSuccess ->
                    if (setSuccess) {
                        val content = getSlotViewData(reply).contentDrawable
                        // Video content becomes the current player, and tiled content gets
                        // foreground tile work; other drawables need nothing extra.
                        if (content is AVPlayerDrawable) {
                            viewModel.playbackControl.changeCurrentPlayer(content.avPlayer)
                        } else if (content is TiledDrawable) {
                            val tileAdapter = content.tileAdapter
                            viewModel.contentLoading.tileTaskDispatcher.addForegroundTaskManager(
                                tileAdapter as PhotoTileAdapter
                            )
                        }
                        reply.success()
                    } else {
                        reply.fail(FAILED_ACTION_LOAD_FAIL)
                    }
                    replied()
                }
            } ?: run {
                reply.fail(FAILED_ACTION_LOAD_FAIL)
                replied()
            }
        }
    }

    override fun shouldStopPresentation(reply: StateReply) {
        runReplyMethod("shouldStopPresentation", reply) {
            reply.photoSlot.contentRenderer?.let { renderer ->
                renderer.stopPresent { setSuccess ->
                    if (setSuccess) {
                        val content = getSlotViewData(reply).contentDrawable
                        if (content is AVPlayerDrawable) {
                            val focusIndex = viewModel.focusSlot.value
                            val slot = reply.photoSlot.slot
                            // The playback position is kept only for the focused slot with
                            // unchanged content; any other case records null so that playback does
                            // not resume from a stale position.
                            if (focusIndex == slot && !isContentChanged(reply)) {
                                viewModel.playbackControl.recordPosition(content.avPlayer.currentPosition)
                            } else {
                                viewModel.playbackControl.recordPosition(null)
                            }
                            viewModel.playbackControl.clearCurrentPlayer(content.avPlayer)
                        } else if (content is TiledDrawable) {
                            val tileAdapter = content.tileAdapter
                            // Stopped tiled content moves its tile work to the background manager,
                            // mirroring the foreground move in shouldStartPresentation.
                            viewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(
                                tileAdapter as PhotoTileAdapter
                            )
                        }
                        reply.success()
                    } else {
                        reply.fail(FAILED_ACTION_LOAD_FAIL)
                    }
                    replied()
                }
            } ?: run {
                reply.fail(FAILED_ACTION_LOAD_FAIL)
                replied()
            }
        }
    }

    override fun shouldUnbindData(reply: StateReply) {
        runReplyMethod("shouldUnbindData", reply) {
            // Queued binds for this slot are dropped so that a later data update cannot bind into
            // an unbound slot.
            bindDataRequests.removeIf { it.slot == reply.photoSlot.slot }
            reply.photoSlot.viewData = null
            reply.success()
            replied()
        }
    }
}
