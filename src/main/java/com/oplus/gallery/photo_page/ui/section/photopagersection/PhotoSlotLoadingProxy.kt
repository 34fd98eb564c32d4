/*
 * Implements the pager's SlotLoadingProxy, so each PhotoSlot moves through binding, thumbnail and
 * content preparation, presentation and release. Every stage is answered through its StateReply.
 * Per-slot state lives in a SlotViewData stored on PhotoSlot.viewData: the bound item data, the
 * thumbnail and content drawables, and the tips, casting and playback overlays obtained from and
 * recycled to the overlay scratch. Bind requests whose item data is not loaded yet are queued and
 * retried on every data set update. Each stage runs through watchReplyMethod, whose ConfirmBlock
 * is called after replying so stage observers can run; video content preparation uses this to wait
 * for the thumbnail stage.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.CastingOverlaySetup
import com.oplus.gallery.business.contentloading.EffectOptions
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.renderer.IDelayPrepareContentOperator
import com.oplus.gallery.business.renderer.IRendererLifecycleObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.Cancellable
import com.oplus.gallery.foundation.util.ext.observeUntil
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.helper.PhotoSlotForceMediumQualityThumbnailHelper
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.ui.section.photopagersection.overlay.PhotoTipsOverlay
import com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition.ThumbnailTransitionDrawable
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.ui.transition.PhotoSlotSizeCalculator
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.mediaRotation
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * When overlayScratch is null, no overlay is ever obtained or recycled, and slots bind without
 * tips, casting or playback overlays.
 */
open class PhotoSlotLoadingProxy(
    private val lifecycleOwner: LifecycleOwner,
    internal val mainViewModel: PhotoViewModel,
    internal val overlayScratch: PhotoSlotOverlayScratch?,
    private val loadingCallback: PhotoPageAdapter.SlotLoadingCallback? = null
) : SlotLoadingProxy {

    /**
     * Holds bind requests still waiting for their item data. shouldBindData adds a request when
     * the data set has no entry for the slot yet, and updateBindDataRequests drops each request
     * once handleBindDataRequest reports it finished.
     */
    internal val bindDataRequests = mutableListOf<BindDataRequest>()
    private val sizeCalculator: PhotoSlotSizeCalculator = PhotoSlotSizeCalculator()

    /**
     * Holds observer registrations on photo pager visibility made by setSlotThumbnail, keyed by
     * item id, which may be null. A new registration for the same id cancels the old one first,
     * and each entry removes itself when its callback runs.
     */
    internal val cancellableMap: HashMap<String?, Cancellable> by lazy {
        HashMap()
    }

    /**
     * Used by most logs here and open so subclasses can log under their own tag; some calls log
     * with TAG directly.
     */
    open val tag: String
        get() = TAG

    /**
     * Per-slot state kept in PhotoSlot.viewData. doBindSuccessfulData installs a fresh instance on
     * every bind, so each bind starts with only the slot index and item data set.
     * resetRotationRequested carries the PREPARE_THUMBNAIL decision on to PREPARE_CONTENT_RENDERER
     * (see updateRenderingStatus).
     */
    data class SlotViewData(
        val slot: Int,
        var itemViewData: PhotoItemViewData? = null,
        var thumbnailDrawable: ThumbnailTransitionDrawable? = null,
        var contentDrawable: Drawable? = null,
        var contentRenderer: DrawableRenderer<View, Drawable>? = null,
        var castingOverlay: PhotoCastingOverlay? = null,
        var tipsOverlay: PhotoTipsOverlay? = null,
        var playbackOverlay: PhotoPlaybackOverlay? = null,
        val loadingStageObservers: MutableList<LoadingStageObserver> = mutableListOf(),
        var resetRotationRequested: Boolean = false
    ) {
        override fun toString() = "SlotViewData(" +
            "slot=$slot, itemViewData=$itemViewData, " +
            "thumbnailDrawable=$thumbnailDrawable, contentDrawable=$contentDrawable, " +
            "contentRenderer=$contentRenderer, " +
            "photoCastingOverlay=$castingOverlay, " +
            "photoTipsOverlay=$tipsOverlay, " +
            "photoPlaybackOverlay=$playbackOverlay, " +
            "loadingStageObservers=$loadingStageObservers, " +
            "isResetRotationRequested=$resetRotationRequested" +
            ")"
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    data class BindDataRequest(val reply: StateReply, val confirmBlock: ConfirmBlock) {
        /**
         * The viewData property reads and writes this slot captured at construction, while
         * slotIndex reads reply.photoSlot on each access.
         */
        private val photoSlot = reply.photoSlot

        fun fail(failedAction: String) {
            reply.fail(failedAction)
        }

        /**
         * handleBindDataRequest checks isCancelled and isReplied first, so a request cancelled or
         * answered while queued is dropped without another reply.
         */
        fun isCancelled() = reply.isCancelled

        fun isReplied() = reply.isReplied()

        val slotIndex: Int
            get() = reply.photoSlot.slot

        fun success() {
            reply.success()
        }

        var viewData: Any?
            get() {
                return photoSlot.viewData
            }
            set(value) {
                photoSlot.viewData = value
            }
    }

    init {
        // Each data set update retries all queued bind requests. The observer is tied to
        // lifecycleOwner.
        mainViewModel.dataLoading.viewDataSetUpdated.observe(lifecycleOwner) {
            GTrace.trace({ "$TAG.viewDataSetUpdated" }) {
                updateBindDataRequests()
            }
        }
    }

    /**
     * Runs on the main thread, started from launchBindData. It marks rotation support, installs
     * fresh slot data holding the item, sizes the slot and removes all overlays from the slot. It
     * then attaches tips, casting and playback overlays as the item needs them, and only
     * afterwards answers success and confirms the BIND_DATA stage.
     */
    internal fun doBindSuccessfulData(reply: StateReply, itemViewData: PhotoItemViewData, confirmBlock: ConfirmBlock) {
        reply.photoSlot.isRotateEnabled = isRotationSupported(itemViewData)
        reply.photoSlot.viewData = SlotViewData(reply.photoSlot.slot, itemViewData)
        // The drawable is null here, so the size comes only from the item's width, height and
        // rotation; the video ratio check applies only once content is prepared.
        updateRecommendSize(reply, null)
        // Clears the overlays the slot carried for its previous item before the ones below are
        // attached.
        reply.photoSlot.clearSlotOverlays()
        val photoSlot = reply.photoSlot

        // 加载提示框
        findSlotViewData(photoSlot)?.let { slotViewData ->
            val tipsOverlay = slotViewData.tipsOverlay
            // An overlay already held is reused. If it is already showing, it is left as is and
            // not attached again.
            if (tipsOverlay != null) {
                if (!needsTipsOverlay(slotViewData)) {
                    GLog.d(tag) { "[doBindSuccessfulData] no need tips, slot=${photoSlot.slot}, tipsOverlay $tipsOverlay" }
                } else {
                    GLog.d(tag) { "[doBindSuccessfulData] showTips, slot=${photoSlot.slot}, tipsOverlay $tipsOverlay" }
                    if (!tipsOverlay.isShowing()) {
                        tipsOverlay.showLoadingTips()
                        tipsOverlay.show()
                        photoSlot.attachSlotOverlay(tipsOverlay)
                    }
                }
            } else {
                // With no scratch, no tips overlay is created. The obtained overlay is kept in the
                // slot data even when tips are not needed, so hideTipsOverlay and tearDownOverlays
                // can recycle it later.
                overlayScratch?.obtainOverlay(PhotoTipsOverlay::class.java, photoSlot.slot) { _, overlay ->
                    slotViewData.tipsOverlay = overlay
                    if (needsTipsOverlay(slotViewData)) {
                        overlay.showLoadingTips()
                        overlay.show()
                        photoSlot.attachSlotOverlay(overlay)
                    }
                }
            }
        }

        // 投屏overlay，仅视频需要
        findSlotViewData(photoSlot)?.let { slotViewData ->
            val mimeType = mainViewModel.dataLoading.photoViewDataSet?.get(photoSlot.slot)?.mimeType
            // Casting and playback overlays are added only when the data set entry for this slot
            // has a video mime type; the type comes from the data set, not from itemViewData.
            val isVideo = MimeTypeUtils.isVideo(mimeType)
            if (isVideo) {
                // Shared by both branches, so a reused overlay and a newly obtained one get the
                // same setup followed by the placeholder animation.
                val setupCastingOverlay: (PhotoCastingOverlay) -> Unit = {
                    CastingOverlaySetup(isVideo, this, photoSlot)(it)
                    playCastingPlaceholderAnimation(photoSlot)
                }
                val castingOverlay = slotViewData.castingOverlay
                if (castingOverlay != null) {
                    setupCastingOverlay(castingOverlay)
                    photoSlot.attachSlotOverlay(castingOverlay)
                } else {
                    overlayScratch?.obtainOverlay(PhotoCastingOverlay::class.java, photoSlot.slot) { _, overlay ->
                        slotViewData.castingOverlay = overlay
                        setupCastingOverlay(overlay)
                        photoSlot.attachSlotOverlay(overlay)
                    }
                }
            }
        }

        // 播放overlay，仅视频需要
        findSlotViewData(photoSlot)?.let { slotViewData ->
            val mimeType = mainViewModel.dataLoading.photoViewDataSet?.get(photoSlot.slot)?.mimeType
            if (!MimeTypeUtils.isVideo(mimeType)) {
                GLog.d(tag, "[setupPhotoPlaybackOverlay], not video, no need set Playback overlay")
            } else {
                val playbackOverlay = slotViewData.playbackOverlay
                if (playbackOverlay != null) {
                    // The playback overlay is tagged with the slot index and the bound item id in
                    // both branches, so it matches the data bound now.
                    playbackOverlay.slot = photoSlot.slot
                    playbackOverlay.viewDataId = slotViewData.itemViewData?.id
                    photoSlot.attachSlotOverlay(playbackOverlay)
                } else {
                    overlayScratch?.obtainOverlay(PhotoPlaybackOverlay::class.java, photoSlot.slot) { _, overlay ->
                        slotViewData.playbackOverlay = overlay
                        overlay.slot = photoSlot.slot
                        overlay.viewDataId = slotViewData.itemViewData?.id
                        photoSlot.attachSlotOverlay(overlay)
                    }
                }
            }
        }

        // Adjusts the slot's animation properties from this item's transition preview data before
        // the success reply is sent.
        sizeCalculator.overrideSlotAnimationPropertiesIfNeed(
            TransitionPreviewData.from(itemViewData),
            reply.photoSlot.animationPropertiesProvider
        )
        // Success is sent before replied(). replied() runs the BIND_DATA observers of the slot
        // data captured when this stage began.
        reply.success()
        confirmBlock.replied()
    }

    internal fun getEffectOptions(slotViewData: SlotViewData): EffectOptions {
        // Returns EffectOptions(15f) only for low quality content when the page was not entered
        // through an external app entrance animation. Missing item data or missing features give
        // the default options.
        val itemData = slotViewData.itemViewData ?: return EffectOptions()
        val isFromTransition = mainViewModel.inputArguments.features.value?.isExternalAppDoEntranceAnimation == true
        return if (itemData.contentQuality == PhotoItemViewData.ContentQuality.LOW && !isFromTransition) {
            EffectOptions(15f)
        } else {
            EffectOptions()
        }
    }

    internal fun playCastingPlaceholderAnimation(photoSlot: PhotoSlot) {
        // Does nothing when the slot has no slot data or no casting overlay.
        findSlotViewData(photoSlot)?.castingOverlay?.playPlaceholderAnimation()
    }

    /**
     * Retries every queued request against the current data set. A request is removed only when
     * handleBindDataRequest returns true, so requests whose data is still missing stay queued for
     * the next update.
     */
    internal fun updateBindDataRequests() {
        val iterator = bindDataRequests.iterator()
        while (iterator.hasNext()) {
            val request = iterator.next()
            if (handleBindDataRequest(request, mainViewModel.dataLoading.photoViewDataSet?.get(request.slotIndex))) {
                iterator.remove()
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun handleBindDataRequest(bindDataRequest: BindDataRequest, data: PhotoItemViewData?): Boolean {
        if (bindDataRequest.isCancelled() || bindDataRequest.isReplied()) {
            GLog.d(tag, "[handleBindDataRequest] reply is invalid, slot=${bindDataRequest.slotIndex}")
            return true
        }
        if (data == null) {
            GLog.d(tag, "[handleBindDataRequest] data is null, slot=${bindDataRequest.slotIndex}")
            return false
        }
        return if (data.position == bindDataRequest.slotIndex && bindDataRequest.slotIndex != -1) {
            GLog.d(tag, "[handleBindDataRequest] bind data, slot=${bindDataRequest.slotIndex}, itemData:$data")
            launchBindData(bindDataRequest.reply, data, bindDataRequest.confirmBlock)
            true
        } else {
            GLog.d(tag) {
                "[handleBindDataRequest]error != ${bindDataRequest.slotIndex} , request itemData: $data"
            }
            bindDataRequest.fail("reply.failure.invalid_data")
            bindDataRequest.confirmBlock.replied()
            true
        }
    }

    /**
     * Binding is always deferred. The coroutine starts on the CPU dispatcher and switches to Main,
     * so doBindSuccessfulData runs after this call returns, and only while the view model scope is
     * alive.
     */
    fun launchBindData(reply: StateReply, data: PhotoItemViewData, confirmBlock: ConfirmBlock) {
        mainViewModel.viewModelScope.launch(Dispatchers.CPU) {
            withContext(Dispatchers.Main) {
                doBindSuccessfulData(reply, data, confirmBlock)
            }
        }
    }

    /**
     * 更新资源准备结果给renderer
     */
    fun performAttachContentToRenderer(
        confirmBlock: ConfirmBlock,
        reply: StateReply,
        renderer: DrawableRenderer<View, Drawable>,
        drawable: Drawable?
    ) {
        // A cancelled reply is only confirmed; neither success nor failure is sent.
        if (reply.isCancelled) {
            GLog.w(tag) { "performAttachContentToRenderer, reply was already cancelled." }
            confirmBlock.replied()
            return
        }
        val svd = getOrCreateSlotViewData(reply)

        val isVideo = svd.itemViewData?.isVideo() == true

        val isThumbnailReady = svd.thumbnailDrawable != null

        // 视频需要等thumbnail准备完成后才attach资源
        if (isVideo && !isThumbnailReady) {
            // The observer fires once, when a PREPARE_THUMBNAIL confirmation runs for this same
            // slot data. It then calls this method again with the same arguments, which re-runs
            // the thumbnail check.
            svd.loadingStageObservers += OneShotStageObserver(
                LoadingStage.PREPARE_THUMBNAIL, svd, true
            ) {
                performAttachContentToRenderer(confirmBlock, reply, renderer, drawable)
            }
            GLog.i(tag) { "video: ${reply.photoSlot.slot} is waiting for entering PREPARE_THUMBNAIL." }
            return
        }

        // Any rotation left on the slot is reset before content is attached.
        updateRenderingStatus(reply, LoadingStage.PREPARE_CONTENT)

        // 首帧未就绪时延迟准备内容
        (renderer as? IDelayPrepareContentOperator)?.apply {
            // The delay flag is decided once per renderer. While it is null, it is set to true
            // unless a first-frame status exists and reports the thumbnail or content ready; a
            // value already set is kept. For example, a null status gives delay true, and
            // isThumbnailReady true gives false.
            if (shouldDelayPrepareContent == null) {
                val renderingStatus: PhotoPageManagementViewModel.FirstFrameRenderingStatus? =
                    mainViewModel.pageManagement.firstFrameRenderingStatus.value
                val isFirstFrameReady = (renderingStatus != null) &&
                    (renderingStatus.isThumbnailReady || renderingStatus.isContentReady)
                GLog.d(TAG, "performAttachContentToRenderer: slot = ${svd.slot},isFirstFrameReady = $isFirstFrameReady")
                shouldDelayPrepareContent = !isFirstFrameReady
            } else {
                GLog.d(TAG, "performAttachContentToRenderer: slot = ${svd.slot},shouldDelayPrepareContent!=null,skip ")
            }
        }

        GLog.d(TAG) { "performAttachContentToRenderer, slot=${reply.photoSlot.slot}" }
        // The source is set before prepareContent so the renderer prepares this drawable. The
        // callback confirms the stage on both success and failure.
        renderer.contentSource = drawable
        renderer.prepareContent { isSuccess ->
            if (isSuccess) {
                // Stored only on success, so shouldPrepareContent can pass it again as the source.
                // The size update here can skip a video whose drawable ratio differs from the
                // item's.
                getOrCreateSlotViewData(reply).contentDrawable = drawable
                updateRecommendSize(reply, drawable)
                tearDownPhotoTipsOverlayIfNeeded(reply.photoSlot, "prepareContent")
                reply.success()
            } else {
                reply.fail("reply.failure.load_failed")
            }
            confirmBlock.replied()
        }
    }

    /**
     * 根据旋转状态和加载阶段，决定是否重置slot旋转
     */
    fun updateRenderingStatus(reply: StateReply, stage: LoadingStage) {
        // Treats the slot as rotated when its final pose angle is not a whole turn: 90 or -90 give
        // true, while 0 and 360 give false.
        val isRotateState = reply.photoSlot.animationPropertiesProvider.animationControl.finalPose.angle % 360 != 0f
        val shouldResetRotation: Boolean
        val shouldUpdateCroppedSize: Boolean
        // PREPARE_THUMBNAIL resets at once only if the slot has no ready content; with content
        // ready, it flags the reset for PREPARE_CONTENT_RENDERER instead. PREPARE_CONTENT resets
        // whenever the slot is rotated. For example, at angle 90 with ContentReady, the thumbnail
        // stage sets the flag and the renderer stage then resets and clears it.
        when (stage) {
            LoadingStage.PREPARE_THUMBNAIL -> {
                shouldResetRotation = isRotateState && !reply.photoSlot.currentRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady)
                shouldUpdateCroppedSize = isRotateState && !shouldResetRotation
            }

            LoadingStage.PREPARE_CONTENT_RENDERER -> {
                shouldResetRotation = isRotateState && getOrCreateSlotViewData(reply).resetRotationRequested
                shouldUpdateCroppedSize = false
            }

            LoadingStage.PREPARE_CONTENT -> {
                shouldResetRotation = isRotateState
                shouldUpdateCroppedSize = false
            }

            else -> {
                // Any other stage returns here, before the flag is touched.
                GLog.e(TAG) { "attachRenderer, param state $stage UNKNOWN" }
                return
            }
        }
        GLog.i(TAG) {
            "updateRenderingStatus, stage = $stage, isInRotateState = $isRotateState, slot = ${reply.photoSlot.slot}, " +
                "shouldResetRotation = $shouldResetRotation, shouldUpdateCroppedSize = $shouldUpdateCroppedSize"
        }
        // Only the PREPARE_THUMBNAIL case can set this to true; the other two handled stages
        // always clear it.
        getOrCreateSlotViewData(reply).resetRotationRequested = shouldUpdateCroppedSize

        if (shouldResetRotation) {
            // The reset also turns gestures back on for the slot.
            reply.photoSlot.isGestureEnabled = true
            reply.photoSlot.resetRotation()
        }
    }

    /**
     * 更新PhotoSlot的尺寸
     */
    fun updateRecommendSize(reply: StateReply, drawable: Drawable?) {
        // Stops silently when the slot has no item data, and with a warning when the item width or
        // height is zero or negative.
        val itemViewData = getOrCreateSlotViewData(reply).itemViewData ?: return

        val nativeWidth = itemViewData.width
        val nativeHeight = itemViewData.height

        if (nativeWidth <= 0 || nativeHeight <= 0) {
            GLog.w(TAG) { "updateRecommendSize invalid item size, slot: ${reply.photoSlot.slot}" }
            return
        }

        val finalWidth: Int
        val finalHeight: Int
        // A rotation of 90 or 270 swaps the sides, so a 4000x3000 item with rotation 90 is sized
        // as 3000x4000.
        if (itemViewData.mediaRotation % 180 != 0) {
            // 需要交换宽高
            finalWidth = nativeHeight
            finalHeight = nativeWidth
        } else {
            finalWidth = nativeWidth
            finalHeight = nativeHeight
        }

        // With a drawable, only videos are checked. If the item ratio and the drawable ratio are
        // not equal within 0.01, the size is left unchanged; for example, 1920x1080 (1.78) against
        // a 1080x1920 drawable (0.56). A drawable without a positive intrinsic size is only
        // logged, and the item size is still applied.
        if (drawable != null) {
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                // 视频的宽高比与drawable不一致时不更新
                if (MimeTypeUtils.isVideo(itemViewData.mimeType) &&
                    !MathUtil.equalWithinTolerance(
                        finalWidth.toFloat() / finalHeight,
                        drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight,
                        0.01f
                    )
                ) {
                    GLog.d(TAG) { "updateRecommendSize ratio mismatch, skip, slot: ${reply.photoSlot.slot}" }
                    return
                }
            } else {
                GLog.w(TAG) { "updateRecommendSize drawable size invalid, slot: ${reply.photoSlot.slot}" }
            }
        }

        reply.photoSlot.setRecommendSize(finalWidth, finalHeight)
    }

    /**
     * 隐藏提示框并回收控件
     */
    fun hideTipsOverlay(photoSlot: PhotoSlot, from: String) {
        // Does nothing when there is no slot data or no tips overlay.
        val svd = findSlotViewData(photoSlot) ?: return
        val tipsOverlay = svd.tipsOverlay ?: run {
            GLog.d(tag) { "[tearDownPhotoTipsOverlay] ignore($from) empty, slot=${photoSlot.slot}, svd=$svd" }
            return
        }

        // Cleared before the hide animation, so a repeated call during the animation returns early
        // instead of hiding and recycling the same overlay twice.
        svd.tipsOverlay = null

        GLog.d(tag) { "[tearDownPhotoTipsOverlay] hideLoadingTips($from), slot=${photoSlot.slot}, svd=$svd" }

        // Detach and recycle happen in the completion callback, after the loading tips are hidden.
        tipsOverlay.hideLoadingTips {
            photoSlot.detachSlotOverlay(tipsOverlay)
            overlayScratch?.recycleOverlay(PhotoTipsOverlay::class.java, svd.slot, tipsOverlay)
        }
    }

    /**
     * 是否显示提示框
     * 当数据为低画质或者快速极简拍照视频临时文件时显示提示框
     */
    fun needsTipsOverlay(slotViewData: SlotViewData): Boolean {
        // No item data means no tips. An external app entrance animation suppresses tips even for
        // low quality or fast capture items.
        val itemViewData = slotViewData.itemViewData ?: return false
        val isFromTransition = mainViewModel.inputArguments.features.value?.isExternalAppDoEntranceAnimation == true
        val isLowQuality = itemViewData.contentQuality == PhotoItemViewData.ContentQuality.LOW
        val isFastCapture = itemViewData.extraAttrs.getBoolean("result_key_is_fast_capture_temporary_tmp", false)
        return (isLowQuality || isFastCapture) && !isFromTransition
    }

    /**
     * 是否支持旋转
     * 入参参数中isSupportRotate为true，数据支持旋转标记，且数据画质为高
     */
    fun isRotationSupported(data: PhotoItemViewData): Boolean {
        // A missing features value or a missing isRotatable flag both count as not supported.
        val isSupportRotateByEntrance = mainViewModel.inputArguments.features.value?.isSupportRotate == true
        val isImageSupportRotate = data.supportedAbilities.getBoolean("isRotatable", false)
        return isSupportRotateByEntrance && isImageSupportRotate && data.contentQuality == PhotoItemViewData.ContentQuality.HIGH
    }

    /**
     * The data is stale when the slot has no bound item data, or when the data set now holds a
     * different id at this slot. With no data set entry at all, the bound data counts as current.
     */
    internal fun isViewDataStale(reply: StateReply): Boolean {
        val itemViewData = findSlotViewData(reply.photoSlot)?.itemViewData ?: return true
        val newData = mainViewModel.dataLoading.photoViewDataSet?.get(reply.photoSlot.slot) ?: return false
        return itemViewData.id != newData.id
    }

    /**
     * Returns null when the slot's viewData is unset or is of another type.
     */
    fun findSlotViewData(slot: PhotoSlot) = slot.viewData as? SlotViewData

    /**
     * The fallback instance is not assigned to the slot, so anything written to it is discarded.
     * State is kept only after doBindSuccessfulData has installed slot data.
     */
    fun getOrCreateSlotViewData(reply: StateReply) =
        reply.photoSlot.viewData as? SlotViewData ?: SlotViewData(reply.photoSlot.slot)

    /**
     * Reuses the slot's thumbnail drawable, or creates one that waits in its transition when the
     * helper asks for it and reports transition start to the focus preview status. The new
     * drawable is stored in the slot data, so later calls and setSlotThumbnail share it.
     */
    fun getOrCreateThumbnailDrawable(reply: StateReply, itemViewData: PhotoItemViewData): ThumbnailTransitionDrawable {
        val existingSlotData = getOrCreateSlotViewData(reply)
        return existingSlotData.thumbnailDrawable
            ?: ThumbnailTransitionDrawable(mainViewModel).apply {
                forceTransitionStateToWait(PhotoSlotForceMediumQualityThumbnailHelper.isNeedForceTransition(itemViewData, mainViewModel.inputArguments))
                onTransitionStartAction = { handleThumbnailTransitionAnimationStart(itemViewData) }
                getOrCreateSlotViewData(reply).thumbnailDrawable = this
            }
    }

    /**
     * 处理缩略图过渡动画开始时的事件分发
     * 若是焦点View，更新焦点View的预览加载状态
     */
    private fun handleThumbnailTransitionAnimationStart(itemViewData: PhotoItemViewData) {
        // Only the focused item, matched by a non-null id, updates the brighten view model, using
        // the current time as the preview loading moment.
        mainViewModel.dataLoading.focusItemViewData?.apply {
            val focusId = id
            if (focusId != null && itemViewData.id == focusId) {
                mainViewModel.brighten.updateFocusPreviewLoadingStatus(
                    PhotoBrightenViewModel.PreviewLoadingStatus(focusId, System.currentTimeMillis())
                )
            }
        }
    }

    /**
     * Wraps each stage callback in a trace section named by stage and slot. The slot data is
     * captured once, before block runs, and replied() notifies that instance's observers of this
     * stage. Observers are copied to a list first, because a OneShotStageObserver removes itself
     * while being notified. With a null reply or no slot data, replied() does nothing.
     */
    private fun watchReplyMethod(stage: LoadingStage, reply: StateReply?, block: ConfirmBlock.() -> Unit) {
        GTrace.trace({ "$stage slot=${reply?.photoSlot?.slot}" }) {
            val slotViewData = reply?.let { findSlotViewData(it.photoSlot) }
            val confirmBlock = object : ConfirmBlock {
                override fun replied() {
                    slotViewData?.loadingStageObservers?.toList()?.forEach { it.onStageEntered(slotViewData, stage) }
                }
            }
            confirmBlock.block()
        }
    }

    /**
     * Nothing is cached. The stage is confirmed at once, and with no reply no observers run.
     */
    override fun shouldCacheData(startSlot: Int, endSlot: Int) = watchReplyMethod(LoadingStage.CACHE_DATA, null) {
        replied()
    }

    /**
     * Binds at once when the data is present. Otherwise the request waits in bindDataRequests for
     * a data set update, still holding this stage's ConfirmBlock.
     */
    override fun shouldBindData(reply: StateReply) = watchReplyMethod(LoadingStage.BIND_DATA, reply) {
        val request = BindDataRequest(reply, this)
        if (!handleBindDataRequest(request, mainViewModel.dataLoading.photoViewDataSet?.get(request.slotIndex))) {
            bindDataRequests.add(request)
        }
    }

    // The slot's own thumbnail is loaded and set by ThumbnailReplyLambda; the preview shot stands in until it arrives.
    override fun shouldPrepareThumbnail(reply: StateReply) = watchReplyMethod(LoadingStage.PREPARE_THUMBNAIL, reply) {
        // Refreshes the bound item data first; a slot with no item data then fails with
        // invalid_data.
        tryUpdateViewData(reply)
        val itemViewData = getOrCreateSlotViewData(reply).itemViewData
        if (itemViewData == null) {
            reply.fail("reply.failure.invalid_data")
            replied()
            return@watchReplyMethod
        }
        // Made before any preview is pushed, so setSlotThumbnail finds the drawable in the slot
        // data.
        getOrCreateThumbnailDrawable(reply, itemViewData)
        updateRenderingStatus(reply, LoadingStage.PREPARE_THUMBNAIL)
        setAlternativeThumbnailToSlotIfNeed(itemViewData, reply)
        ThumbnailReplyLambda(this@PhotoSlotLoadingProxy, reply).invoke(this)
    }

    /**
     * Skips when the slot already has a thumbnail, when there is no preview shot, or when the
     * preview is only a ColorDrawable. Otherwise the preview is set on Dispatchers.Main.immediate.
     */
    internal fun setAlternativeThumbnailToSlotIfNeed(staledItemViewData: PhotoItemViewData, reply: StateReply) {
        val previewShot = mainViewModel.inputArguments.previewShot.value?.thumbnail
        if (reply.photoSlot.thumbnail != null || previewShot == null || previewShot is ColorDrawable) {
            GLog.d(TAG) { "[setAlternativeThumbnailToSlotIfNeed] skip" }
            return
        }
        GLog.w(TAG) { "[setAlternativeThumbnailToSlotIfNeed] set alternative thumbnail, data=$staledItemViewData" }
        mainViewModel.launch(Dispatchers.Main.immediate) {
            setSlotThumbnail(reply, previewShot)
        }
    }

    /**
     * Needs bound item data. Pushes the drawable into this slot's thumbnail drawable for the item
     * and makes it the slot thumbnail. It then replaces any pending pager visibility watch for the
     * item id with a new one that logs and removes its own map entry.
     */
    internal suspend fun setSlotThumbnail(reply: StateReply, drawable: Drawable) {
        val itemViewData = getOrCreateSlotViewData(reply).itemViewData ?: return
        val thumbnailDrawable = getOrCreateThumbnailDrawable(reply, itemViewData)
        thumbnailDrawable.pushDrawable(itemViewData, drawable)
        reply.photoSlot.thumbnail = thumbnailDrawable
        cancellableMap[itemViewData.id]?.cancel()
        cancellableMap[itemViewData.id] = mainViewModel.pageManagement.photoPagerVisibility.observeUntil(lifecycleOwner, true) {
            GLog.d(tag) { "[setSlotThumbnail] photo pager visible, slot=${reply.photoSlot.slot}" }
            cancellableMap.remove(itemViewData.id)
            true
        }
    }

    /**
     * 更新view data及是否支持旋转
     */
    internal fun tryUpdateViewData(reply: StateReply) {
        // Updates only when the data set entry still has the bound id; a different id is ignored.
        // With no entry, nothing changes.
        mainViewModel.dataLoading.photoViewDataSet?.get(reply.photoSlot.slot)?.also { newData: PhotoItemViewData ->
            if (newData.id != getOrCreateSlotViewData(reply).itemViewData?.id) {
                GLog.w(TAG) { "[tryUpdateViewData] id changed, ignore update. slot=${reply.photoSlot.slot}, newData=$newData" }
                return
            }
            reply.photoSlot.isRotateEnabled = isRotationSupported(newData)
            getOrCreateSlotViewData(reply).itemViewData = newData
        }
    }

    /**
     * Tears down all three overlays: the tips through the animated hide, and casting and playback
     * detached and recycled right away. Fields are nulled before detaching so the slot data no
     * longer refers to recycled overlays.
     */
    internal fun tearDownOverlays(photoSlot: PhotoSlot) {
        hideTipsOverlay(photoSlot, "tearDownOverlays")
        findSlotViewData(photoSlot)?.let { slotData ->
            val overlay = slotData.castingOverlay
            slotData.castingOverlay = null
            if (overlay != null) {
                photoSlot.detachSlotOverlay(overlay)
                overlayScratch?.recycleOverlay(PhotoCastingOverlay::class.java, slotData.slot, overlay)
            }
        }
        findSlotViewData(photoSlot)?.let { slotData ->
            val overlay = slotData.playbackOverlay
            slotData.playbackOverlay = null
            if (overlay != null) {
                GLog.d(tag) { "[tearDownOverlays] hide playback overlay, slot=${photoSlot.slot}, svd=$slotData" }
                overlay.hide()
                photoSlot.detachSlotOverlay(overlay)
                overlayScratch?.recycleOverlay(PhotoPlaybackOverlay::class.java, slotData.slot, overlay)
            }
        }
    }

    /**
     * Hides the tips once the bound data no longer needs them, for example after prepareContent
     * succeeds. While tips are still needed, or when there is no slot data, nothing happens.
     */
    internal fun tearDownPhotoTipsOverlayIfNeeded(photoSlot: PhotoSlot, from: String) {
        val slotData = findSlotViewData(photoSlot)
        if (slotData != null && !needsTipsOverlay(slotData)) {
            hideTipsOverlay(photoSlot, "$from-tearDownPhotoTipsOverlayIfNeeded")
        }
    }

    /**
     * 进入动画结束（PRESENTED）后，若为预览图对应的数据，尝试设置替代缩略图
     */
    internal fun trySetThumbnailWhenTransitionEnd(itemData: PhotoItemViewData, reply: StateReply) {
        // Missing features default to waiting. Only the item whose id equals the preview shot's
        // path is handled, and the alternative thumbnail is tried once the page transition reaches
        // PRESENTED.
        val shouldWaitRenderReady = mainViewModel.inputArguments.features.value?.shouldWaitRenderReadyForEnterAnimation ?: true
        if (itemData.id == mainViewModel.inputArguments.previewShot.value?.itemPath && shouldWaitRenderReady) {
            mainViewModel.pageManagement.photoPageTransitionState.observeUntil(
                lifecycleOwner,
                PhotoPageManagementViewModel.PageTransitionState.PRESENTED
            ) {
                setAlternativeThumbnailToSlotIfNeed(itemData, reply)
                true
            }
        }
    }

    /**
     * Applies the rotation reset flagged during PREPARE_THUMBNAIL, then succeeds; no renderer is
     * created in this stage.
     */
    override fun shouldPrepareContentRenderer(reply: StateReply) = watchReplyMethod(LoadingStage.PREPARE_CONTENT_RENDERER, reply) {
        updateRenderingStatus(reply, LoadingStage.PREPARE_CONTENT_RENDERER)
        reply.success()
        replied()
    }

    /**
     * Fails when the slot has no content renderer. Otherwise it attaches the content drawable
     * stored in the slot data, which can be null, and leaves replying to
     * performAttachContentToRenderer.
     */
    override fun shouldPrepareContent(reply: StateReply) = watchReplyMethod(LoadingStage.PREPARE_CONTENT, reply) {
        val renderer = reply.photoSlot.contentRenderer
        if (renderer == null) {
            reply.fail("reply.failure.load_failed")
            replied()
            return@watchReplyMethod
        }
        performAttachContentToRenderer(this, reply, renderer, getOrCreateSlotViewData(reply).contentDrawable)
    }

    /**
     * Start and stop presentation need no work and succeed at once.
     */
    override fun shouldStartPresentation(reply: StateReply) = watchReplyMethod(LoadingStage.START_PRESENTATION, reply) {
        reply.success()
        replied()
    }

    override fun shouldStopPresentation(reply: StateReply) {
        watchReplyMethod(LoadingStage.STOP_PRESENTATION, reply) {
            reply.success()
            replied()
        }
    }

    /**
     * When the cache is kept, the renderer gets onReleaseRenderer(false) and the stage still
     * succeeds. Otherwise the loader renderer and the content are released, the renderer gets
     * onReleaseRenderer(true), and the renderer and content drawable are cleared from the slot and
     * slot data. The result of releaseContent does not change the reply here.
     */
    override fun shouldRecycleContentRenderer(reply: StateReply) {
        watchReplyMethod(LoadingStage.RELEASE_CONTENT_RENDERER, reply) {
            if (!shouldReleaseCache(reply, SizeType.FullResolution(5))) {
                GLog.d(tag) { "recycle content for reply skip: ${reply.photoSlot.slot}" }
                (reply.photoSlot.contentRenderer as? IRendererLifecycleObserver)?.onReleaseRenderer(false)
                reply.success()
                replied()
                return@watchReplyMethod
            }
            getOrCreateSlotViewData(reply).itemViewData?.apply {
                mainViewModel.contentLoading.releaseLoadContentRenderer(this)
            }
            releaseContent(reply)
            (reply.photoSlot.contentRenderer as? IRendererLifecycleObserver)?.apply {
                onReleaseRenderer(true)
            }
            reply.photoSlot.contentRenderer = null
            getOrCreateSlotViewData(reply).contentRenderer = null
            getOrCreateSlotViewData(reply).contentDrawable = null
            reply.success()
            replied()
        }
    }

    /**
     * Unlike renderer recycling, this stage fails when releaseContent reports no completed
     * release; a kept cache still counts as success.
     */
    override fun shouldReleaseContent(reply: StateReply) {
        watchReplyMethod(LoadingStage.RELEASE_CONTENT, reply) {
            if (!shouldReleaseCache(reply, SizeType.FullResolution(5))) {
                GLog.d(tag) { "release content for reply skip: ${reply.photoSlot.slot}" }
                reply.success()
                replied()
                return@watchReplyMethod
            }
            if (releaseContent(reply)) {
                reply.success()
            } else {
                reply.fail("reply.failure.load_failed")
            }
            replied()
        }
    }

    /**
     * Uses FullThumb(3), which lets slots next to the focus keep their thumbnails. On release, the
     * loaded thumbnail, the slot thumbnail and the stored thumbnail drawable are all dropped.
     */
    override fun shouldReleaseThumbnail(reply: StateReply) {
        watchReplyMethod(LoadingStage.RELEASE_THUMBNAIL, reply) {
            if (!shouldReleaseCache(reply, SizeType.FullThumb(3))) {
                GLog.d(tag) { " release thumbnail for reply skip: ${reply.photoSlot.slot}" }
                reply.success()
                replied()
                return@watchReplyMethod
            }
            getOrCreateSlotViewData(reply).itemViewData?.apply {
                mainViewModel.contentLoading.releaseLoadedContent(this, SizeType.FullThumb(3))
            }
            reply.photoSlot.thumbnail = null
            getOrCreateSlotViewData(reply).thumbnailDrawable = null
            reply.success()
            replied()
        }
    }

    /**
     * Unbinding only tears down overlays. The slot data stays on the slot until the next bind
     * replaces it.
     */
    override fun shouldUnbindData(reply: StateReply) {
        watchReplyMethod(LoadingStage.UNBIND_DATA, reply) {
            tearDownOverlays(reply.photoSlot)
            reply.success()
            replied()
        }
    }

    /**
     * 释放资源
     * @return true：释放成功，false：释放失败
     */
    private fun releaseContent(reply: StateReply): Boolean {
        // isReleased becomes true only if the renderer's release callback runs before this method
        // returns. A later callback, or no renderer, gives false. The full resolution content
        // loaded for the item is released either way.
        var isReleased = false

        reply.photoSlot.contentRenderer?.apply {
            val contentSource = contentSource
            releaseContent {
                isReleased = true
                GLog.d(tag) { "releaseContent done, contentSource = $contentSource" }
            }
        }

        getOrCreateSlotViewData(reply).itemViewData?.apply {
            mainViewModel.contentLoading.releaseLoadedContent(this, SizeType.FullResolution(5))
        }

        GLog.d(tag, "releaseContent isReleased = $isReleased")

        return isReleased
    }

    /**
     * 是否应该释放缓存
     * 页面未启动、无焦点、与焦点距离超出范围（缩略图为1，内容为0）或不在数据范围内时释放；
     * 否则仅在数据已过期时释放
     */
    private fun shouldReleaseCache(reply: StateReply, sizeType: SizeType): Boolean {
        val pageLifecycle = mainViewModel.pageLifecycle
        // A page lifecycle at CREATED or below releases everything; a null lifecycle skips this
        // check, and no focus (-1) also releases.
        if (pageLifecycle != null && pageLifecycle.currentState <= Lifecycle.State.CREATED) {
            return true
        }
        val focusSlot = mainViewModel.dataLoading.focusSlot
        if (focusSlot == -1) {
            return true
        }
        // Example: with the focus at slot 5, a thumbnail request for slot 6 is within distance 1
        // and goes on to the data range check, while a content request for slot 6 is released at
        // once.
        val maxDistance = if (sizeType is SizeType.FullThumb) 1 else 0
        if (abs(reply.photoSlot.slot - focusSlot) > maxDistance) {
            return true
        }
        val dataRange = mainViewModel.dataLoading.photoViewDataSet?.dataRange
        if (dataRange == null || dataRange.isEmpty()) {
            return true
        }
        // A slot inside the loaded data range is released only when its bound data is stale; a
        // slot outside the range is always released.
        if (reply.photoSlot.slot in dataRange.first..dataRange.last) {
            return isViewDataStale(reply)
        }
        return true
    }

    /**
     * Runs action when the given stage is entered for slot data equal to the target. The match
     * uses data class equality, so another SlotViewData with equal fields also matches. With
     * removeAfterRun, it removes itself before running, so an action that re-enters the same stage
     * cannot trigger it again.
     */
    class OneShotStageObserver(
        private val targetLoadingStage: LoadingStage,
        private val targetSlotViewData: SlotViewData,
        private val removeAfterRun: Boolean,
        private val action: Runnable
    ) : LoadingStageObserver {
        override fun onStageEntered(slotViewData: SlotViewData, loadingStage: LoadingStage) {
            if (loadingStage != targetLoadingStage) return

            if (slotViewData != targetSlotViewData) return

            if (removeAfterRun) {
                slotViewData.loadingStageObservers -= this
            }

            action.run()
        }

        override fun onStageExited(slotViewData: SlotViewData, loadingStage: LoadingStage) = Unit
    }

    /**
     * Notified by the ConfirmBlock from watchReplyMethod, with the stage and the slot data
     * captured when that stage began.
     */
    interface LoadingStageObserver {
        fun onStageEntered(slotViewData: SlotViewData, loadingStage: LoadingStage)
        fun onStageExited(slotViewData: SlotViewData, loadingStage: LoadingStage)
    }

    enum class LoadingStage(private val logName: String) {
        CACHE_DATA("shouldCacheData"),
        BIND_DATA("shouldBindData"),
        PREPARE_THUMBNAIL("shouldPrepareThumbnail"),
        PREPARE_CONTENT_RENDERER("shouldPrepareContentRenderer"),
        PREPARE_CONTENT("shouldPrepareContent"),
        START_PRESENTATION("shouldStartPresentation"),
        STOP_PRESENTATION("shouldStopPresentation"),
        RELEASE_CONTENT("shouldReleaseContent"),
        RELEASE_CONTENT_RENDERER("shouldRecycleContentRenderer"),
        RELEASE_THUMBNAIL("shouldReleaseThumbnail"),
        UNBIND_DATA("shouldUnbindData");

        /**
         * Joins the proxy method name with the constant name, e.g. PREPARE_CONTENT prints
         * shouldPrepareContent(PREPARE_CONTENT). This string appears in trace section names and
         * logs.
         */
        override fun toString(): String = "$logName($name)"
    }

    /**
     * Called after a stage has sent its reply, and it is what runs stage observers. A path that
     * skips it leaves waiting observers, such as a video's pending content attach, unrun.
     */
    fun interface ConfirmBlock {
        fun replied()
    }

    companion object {
        private const val TAG = "PhotoSlotLoadingProxy"
    }
}
