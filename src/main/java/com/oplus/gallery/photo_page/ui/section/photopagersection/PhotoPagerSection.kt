/*
 * Connects the PhotoPager view to the PhotoViewModel, carrying data, focus, rendering status and
 * gestures between them. Data set diffs arrive through observers and pass to the adapter and to
 * registered slot batch callbacks. Focus moves two ways: pager selection changes reach dataLoading
 * through dispatchFocusSlot, and focus hints from dataLoading move the pager through
 * handleFocusHint and setSelection. PhotoSlotMotionCallback turns taps, scale and slide-down
 * gestures into page exit, background alpha and listener events. onViewCreated must run first,
 * because it binds photoPager and the adapter; before that, most entry points return early or
 * queue their work, and onDestroy removes the observers that were registered with observeForever.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.Toast

import androidx.annotation.UiThread
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.doOnPreDraw
import androidx.customview.widget.ExploreByTouchHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.viewModelScope

import com.oplus.aiunit.vision.PhotoOverlayCreator
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.business.renderer.IHomeRecentObserver
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.ui.PageTransitionAdapter
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.BaseUiFragment
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.displayOrNull
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.overlay.PhotoTipsOverlay
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.ListUpdateCallback
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoFocusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusHint
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.totalCount
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photopager.PhotoMotionCallback
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoPagerMotionCallback
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix
import com.oplus.gallery.photopager.animationcontrol.mix
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoPagerSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>
) : AbstractPhotoSection(sectionPage) {

    /** Hands the pager's current slot visible rect, read when it runs, to [onSlotVisibleRect] with a slot position. */
    class SlotRectNotifier(val pager: PhotoPager, val onSlotVisibleRect: (Int, Rect) -> Unit)

    companion object {
        private const val TAG = "PhotoPagerSection"
        /**
         * Shared curve that PhotoSlotMotionCallback uses as its alphaInterpolator, mapping
         * slide-down distance to background alpha.
         */
        private val slideInterpolator = PathInterpolator(1f, 0f, 0.85f, 1f)
    }

    // { UI } 联动转场中是否已将触摸事件转移出去
    private var integrationTransferred: Boolean = false

    // 首帧渲染状态是否允许手势交互
    internal var renderingReadyForSwipe: Boolean = false

    // 延后退出标记，非 0 时在 onResume 中执行退出
    internal var laterExitMode: Int = 0

    /**
     * Set when the page with request code 3 returns RESULT_OK, and cleared in onStop; while it is
     * set, an empty data set only marks laterExitMode instead of exiting at once.
     */
    private var returnedFromExitPage: Boolean = false

    /**
     * Coroutine launched in onResume to run a deferred exit; onResume checks it so a second resume
     * does not start another exit while one is still active.
     */
    internal var exitTask: Job? = null

    /**
     * Collects diffedFocusViewData while the view exists: it is started in onViewCreated, after
     * cancelling any previous job, and cancelled in onViewDestroy, because viewModelScope outlives
     * the view.
     */
    private var focusSlotDiffJob: Job? = null

    /**
     * Bound in onViewCreated; reading it earlier throws, which is why most members check
     * isPhotoPagerInitialized first.
     */
    internal lateinit var photoPager: PhotoPager

    private lateinit var photoPageAdapter: PhotoPageAdapter

    /**
     * The frame callback posted by setSelection; its run method compares itself with this field,
     * so a runnable that was replaced or cancelled does nothing.
     */
    private var pendingRunnable: Runnable? = null

    // 控制沉浸态的意图是否被否定
    internal var immersionChangeNegated = false

    /**
     * Receives incremental diffs from dispatchUpdatesTo, and updateFocusSlotViewData also calls it
     * to invalidate the focus slot while the section is not started.
     */
    private val slotBatchUpdateCallback = SlotBatchUpdateCallback()

    // 槽位批量事件回调
    private val slotBatchCallbacks: MutableSet<ISlotBatchEventCallback> = mutableSetOf()

    /**
     * When true, pager selection changes push focus into dataLoading, but only after the focus
     * hint has been consumed. When false, setSelection pushes focus at request time, pager-driven
     * changes are ignored and focus hints are consumed without moving the pager.
     */
    private var focusDrivenByPager = true

    // 槽位 touch 监听
    private val slotTouchEventListeners: MutableList<(slot: Int, event: MotionEvent) -> Boolean> = mutableListOf()

    /**
     * Invoked under this list's lock on every transform update of the currently selected slot.
     */
    private val focusSlotTransformUpdatedListeners: MutableList<(pose: SlotTransformPose) -> Unit> = mutableListOf()

    /**
     * Results are OR-ed together; a true from any listener means the slide-down was taken over,
     * and PhotoSlotMotionCallback then skips its own scale, alpha and exit handling.
     */
    private val slideDownListeners: MutableList<(event: SlideDownEvent) -> Boolean> = mutableListOf()

    // 槽位单击监听
    private val slotSingleClickListeners: MutableSet<(slot: Int) -> Unit> = mutableSetOf()

    /**
     * Has no lock, so it is used only from the UI thread; every listener runs even after one has
     * returned true.
     */
    private val slotLongPressListeners: MutableList<(slot: Int) -> Boolean> = mutableListOf()

    // 不被打断的 touch 事件监听
    private val uninterruptedTouchListeners: MutableList<(slot: Int, event: MotionEvent) -> Unit> = mutableListOf()

    /**
     * 待设定的槽位，在布局被抑制期间指定，布局恢复后使用这个索引选定对应的槽位，-1 表示没有待设定的槽位
     */
    internal var pendingSelection = -1

    /**
     * Callbacks registered before photoPager exists are held here; onViewCreated registers them on
     * the pager and then clears the list.
     */
    private var pendingPageChangeCallbacks: MutableList<ViewPager.OnPageChangeCallback> = mutableListOf()

    /**
     * Reads diffedFocusViewData.value at the moment of collection rather than using the emitted
     * item, and does nothing when that value is null.
     */
    internal val focusSlotDiffCollector: FlowCollector<DiffedPhotoItemViewData> =
        FlowCollector {
            GTrace.traceBegin("PhotoPagerSection.focusSlotViewDataDiff")
            viewModel.dataLoading.diffedFocusViewData.value?.let { focusViewDataDiff ->
                updateFocusSlotViewData(focusViewDataDiff)
            }
            GTrace.traceEnd()
        }

    /**
     * Registered with observeForever, so onDestroy must remove it; null diffs are ignored.
     */
    private val dataSetObserver: Observer<DiffedPhotoViewDataSet?> =
        Observer { diffDataSet ->
            diffDataSet?.let { updatePhotoPagerDataSet(it) }
        }

    /**
     * Only newPhotoFocusHint is acted on; a diff without a new hint is dropped.
     */
    private val focusHintObserver: Observer<DiffedPhotoFocusHint?> = Observer { hint ->
        hint?.newPhotoFocusHint?.let { handleFocusHint(it) }
    }

    /**
     * Registered with observeForever, so it stays active until onDestroy removes it.
     */
    private val exitPageObserver: Observer<Unit> = Observer {
        sectionPage.pageInstance.exitExecutor.exit()
    }

    /**
     * Uses the application context from ContextGetter, so the toast does not depend on this page's
     * context.
     */
    private val toastShortObserver: Observer<String> = Observer { message ->
        Toast.makeText(ContextGetter.context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the slot that is the current focus feeds the first-frame status; rendering changes in
     * neighbouring slots are ignored.
     */
    private val renderingStatusListener: PhotoSlot.RenderingStatusListener =
        PhotoSlot.RenderingStatusListener { slot, _, _, status ->
            if (slot == currentFocus) {
                notifyFirstFrameRenderingStatusIfNeeded(status)
            }
        }

    /**
     * Set through setUserInputEnable; it is one of the conditions combined in isUserInputBlocked.
     */
    internal var userInputEnabled = true
    /**
     * Cleared while the focused slot reports that it is interrupting a swipe, and set again when
     * it stops.
     */
    internal var swipeAllowed = true

    // 监听 { UI } 联动转场的下滑事件
    private val slideDownListener: (event: SlideDownEvent) -> Boolean = { event ->
        handleSlideDownEventForIntegrationUITransition(event)
    }

    /**
     * Registers createOverlay as the factory for PhotoTipsOverlay instances in the slot overlay
     * scratch.
     */
    override val slotOverlayRecords: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord> =
        listOf(
            PhotoSlotOverlayScratch.PhotoSlotOverlayRecord(
                PhotoTipsOverlay::class.java,
                ::createOverlay
            )
        )

    // 展示控制范围，默认是 7，低配机是 5 个
    val controlSlotSize: Int =
        if (!LowMemUtils.isRamLessThan4G()) {
            // With 7 slots, foreachSlotRenderer covers the focus slot plus 7 / 2 = 3 slots on each
            // side.
            7
        } else {
            // With 5 slots, the window is the focus slot plus 5 / 2 = 2 slots on each side.
            5
        }

    /**
     * Asks the loading strategy to reload around the pager's current selection after a loading
     * range error.
     */
    private val slotLoadingCallback: PhotoPageAdapter.SlotLoadingCallback =
        object :
            PhotoPageAdapter.SlotLoadingCallback {

            /**
             * 范围内数据错误的时候，刷新当前槽位
             */
            override fun onLoadingRangeError() {
                // With zero items there is no selection to reload, so the error is ignored.
                if (viewModel.dataLoading.totalCount > 0) {
                    val currentSelection = photoPager.currentSelection
                    GLog.d(TAG) { "[loadingRangeError] selection: $currentSelection" }
                    photoPager.loadingStrategy.notifySlotFocusChanged(currentSelection)
                }
            }
        }

    /**
     * Each state change dispatches to a new PhotoPagerPageTransitionAdapter, which only sets the
     * pager's alpha.
     */
    private val pageTransitionStateObserver: Observer<PhotoPageManagementViewModel.PageTransitionState> =
        Observer { state ->
            state.dispatch(PhotoPagerPageTransitionAdapter())
        }

    /**
     * Registered in onViewCreated once the pager is bound, and unregistered in onDestroy.
     */
    private val photoPagerScrollCallback: ViewPager.OnPageChangeCallback =
        object :
            ViewPager.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(scrollState: Int) {
                // Every scroll state is forwarded before the tracking check, so pageManagement
                // sees all of them and not only the idle state.
                viewModel.pageManagement.updatePhotoPagerScrollState(scrollState)
                // 0：滑动停止
                if (scrollState == 0 &&
                    PhotoDataHelper.isPreviewType(viewModel.inputArguments.features.value?.photoType)
                ) {
                    // Tracked only when scrolling stops and the photo type counts as a preview.
                    viewModel.track.trackGestureClick(gestureType = "photoPreviewSlide")
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

    /**
     * Overlay creation runs on the SINGLE_UN_BUSY dispatcher through viewModel.launch; the overlay
     * reaches the scratch only through overlayAcquired, which is passed on to PhotoOverlayCreator.
     */
    private fun createOverlay(context: Context, slot: Int, overlayAcquired: (slotOverlay: PhotoSlotOverlay) -> Unit) {
        viewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            PhotoOverlayCreator.create(context, overlayAcquired)
        }
    }

    /**
     * Installed as photoPager.onSlotTransformUpdated. It packs the control's current pose, zoom
     * bounds, pager and slot sizes into a SlotTransformPose for every registered listener.
     */
    internal fun fireFocusSlotTransformUpdatedEvent(slot: Int, control: AnimationControl) {
        // Updates from slots other than the current selection, such as neighbours settling, are
        // not reported.
        if (slot == photoPager.currentSelection) {
            photoPager.findPhotoSlotBySlot(slot)?.let { photoSlot ->
                val provider = photoSlot.animationPropertiesProvider
                val currentPose = control.currentPose
                // The min and max zoom scale are included so listeners can tell whether the pose
                // is under- or over-zoomed.
                val minScale = control.onGetMinZoomScale()
                val maxScale = control.onGetMaxZoomScale()
                val slotTransformPose =
                    SlotTransformPose(
                        currentPose.pivotX,
                        currentPose.pivotY,
                        currentPose.scaleX,
                        currentPose.scaleY,
                        currentPose.positionX,
                        currentPose.positionY,
                        currentPose.angle,
                        minScale,
                        maxScale,
                        photoPager.width,
                        photoPager.height,
                        photoSlot.width,
                        photoSlot.height,
                        control.isAnimating,
                        provider.currentAabb,
                    )
                // The lock is held while the listeners run, so a register or unregister call from
                // another thread waits until dispatch ends.
                synchronized(focusSlotTransformUpdatedListeners) {
                    focusSlotTransformUpdatedListeners.forEach { listener ->
                        listener.invoke(slotTransformPose)
                    }
                }
            }
        }
    }

    /**
     * Iterates a snapshot, so a listener may unregister itself during dispatch without breaking
     * the loop.
     */
    internal fun fireSingleClickEvent(slot: Int) {
        slotSingleClickListeners.toList().forEach { listener ->
            listener.invoke(slot)
        }
    }

    /**
     * Kotlin's Boolean or evaluates both sides, so every listener sees the event; for listener
     * results false, true, false the result is true.
     */
    internal fun fireSlideDownEvent(event: SlideDownEvent): Boolean =
        synchronized(slideDownListeners) {
            slideDownListeners.fold(false) { result, listener -> result or listener.invoke(event) }
        }

    /**
     * Each slot batch fire helper iterates a toList snapshot, so a callback may unregister during
     * dispatch.
     */
    private fun fireSlotBatchInsertedEvent(position: Int, count: Int) {
        slotBatchCallbacks.toList().forEach { callback ->
            callback.slotBatchInserted(position, count)
        }
    }

    private fun fireSlotBatchInvalidateEvent(position: Int, count: Int) {
        slotBatchCallbacks.toList().forEach { callback ->
            callback.slotBatchInvalidate(position, count)
        }
    }

    private fun fireSlotBatchMovedEvent(from: Int, to: Int) {
        slotBatchCallbacks.toList().forEach { callback ->
            callback.slotBatchMoved(from, to)
        }
    }

    private fun fireSlotBatchRemovedEvent(position: Int, count: Int) {
        slotBatchCallbacks.toList().forEach { callback ->
            callback.slotBatchRemoved(position, count)
        }
    }

    /**
     * Every listener is invoked, because or does not short-circuit; the result is true if any
     * listener consumed the long press.
     */
    internal fun fireSlotLongPressed(slot: Int): Boolean =
        slotLongPressListeners.fold(false) { result, listener ->
            listener.invoke(slot) or result
        }

    /**
     * Returns null when the page has no PhotoContainerSection registered.
     */
    internal fun getContainerSection(): PhotoContainerSection? =
        sectionPage.pageInstance.sections.get(PhotoContainerSection::class.java)

    /**
     * 处理 { UI } 联动转场的下滑事件
     *
     * @param event 滑动事件
     * @return 是否消费了该滑动事件
     */
    internal fun handleSlideDownEventForIntegrationUITransition(event: SlideDownEvent): Boolean {
        // Without the gesture token there is nothing to transfer the touch to, so no event is
        // consumed.
        val gestureToken = viewModel.inputArguments.features.value?.integrationUIGestureToken
        if (gestureToken == null) {
            GLog.e(TAG) { "[handleSlideDownEventForIntegrationUITransition] Failed by integrationUIGestureToken null" }
            return false
        }
        // Captured before any reset. For example, after SlideDownBegin transferred the touch, each
        // SlidingDown returns true, and SlideDownEnd clears the flag but still returns true, so
        // onSlideDownEnd skips its own exit handling.
        val transferredBefore = integrationTransferred
        // Events in the middle of the slide are consumed only if the earlier begin transferred the
        // touch.
        if (event is SlideDownEvent.SlidingDown) {
            return transferredBefore
        }
        if (event is SlideDownEvent.SlideDownBegin) {
            GLog.i(TAG) { "[handleSlideDownEventForIntegrationUITransition] slideDownBegin" }
            reportPresentRegion("SlideDownBegin")
            // The display id falls back to 0 when the activity or its display is unavailable.
            val displayId = sectionPage.pageInstance.activity?.displayOrNull?.displayId ?: 0
            val transferred: Boolean = viewModel.pageManagement.transferTouch(gestureToken, displayId)
            GLog.d(TAG) { "[handleSlideDownEventForIntegrationUITransition] doTransfer: $transferred" }
            integrationTransferred = transferred
            if (transferred) {
                // Immersion is forced on only when the transfer succeeded; a failed transfer
                // leaves the normal slide-down path to handle it.
                viewModel.pageManagement.changeImmersionInteractive(true)
            }
            return transferred
        }
        if (event is SlideDownEvent.SlideDownEnd) {
            GLog.i(TAG) { "[handleSlideDownEventForIntegrationUITransition] slideDownEnd" }
            integrationTransferred = false
        }
        return transferredBefore
    }

    /**
     * A null status counts as not ready; THUMBNAIL_READY, CONTENT_READY and ALL_READY all count as
     * ready.
     */
    internal fun isFirstFrameRenderingReady(): Boolean {
        val status = viewModel.pageManagement.firstFrameRenderingStatus.value
        return status != null && status != PhotoPageManagementViewModel.FirstFrameRenderingStatus.NONE_READY
    }

    /**
     * Defaults to false when the input features have not arrived yet.
     */
    internal fun isSwipeForbiddenWhenNotRender(): Boolean =
        viewModel.inputArguments.features.value?.isSwipeForbiddenWhenNotRender ?: false

    /**
     * Turns the slot's rendering flags into the four-state first-frame status: thumbnail plus
     * content gives ALL_READY, thumbnail alone gives THUMBNAIL_READY, content alone gives
     * CONTENT_READY, and neither gives NONE_READY.
     */
    internal fun notifyFirstFrameRenderingStatusIfNeeded(newStatus: PhotoSlot.RenderingStatus) {
        val hasThumbnail = newStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
        val hasContent = newStatus.contains(PhotoSlot.RenderingStatus.ContentReady)
        val newFirstFrameRenderingStatus =
            when {
                hasThumbnail && hasContent -> {
                    PhotoPageManagementViewModel.FirstFrameRenderingStatus.ALL_READY
                }

                hasThumbnail -> {
                    PhotoPageManagementViewModel.FirstFrameRenderingStatus.THUMBNAIL_READY
                }

                hasContent -> {
                    PhotoPageManagementViewModel.FirstFrameRenderingStatus.CONTENT_READY
                }

                else -> {
                    PhotoPageManagementViewModel.FirstFrameRenderingStatus.NONE_READY
                }
            }
        val oldFirstFrameRenderingStatus = viewModel.pageManagement.firstFrameRenderingStatus.value
        // Only changes are pushed, so repeated callbacks with the same flags do not notify again
        // or log.
        if (oldFirstFrameRenderingStatus != newFirstFrameRenderingStatus) {
            GLog.d(TAG) {
                "[notifyFirstFrameRenderingStatusIfNeeded] frameStatus $newStatus, " +
                    "old: ${oldFirstFrameRenderingStatus}, new: $newFirstFrameRenderingStatus"
            }
            viewModel.pageManagement.notifyFirstFrameRenderingStatus(newFirstFrameRenderingStatus)

            // Only a change to THUMBNAIL_READY or CONTENT_READY ends the show-time record here; a
            // change to ALL_READY or NONE_READY does not call it.
            if (newFirstFrameRenderingStatus == PhotoPageManagementViewModel.FirstFrameRenderingStatus.THUMBNAIL_READY ||
                newFirstFrameRenderingStatus == PhotoPageManagementViewModel.FirstFrameRenderingStatus.CONTENT_READY
            ) {
                RealShowTimeInstrument.endRecord("PhotoFragment")
            }
        }
    }

    /**
     * 焦点槽位由 pager 选中变化引起时，同步到数据
     */
    internal fun onPagerSelectionChanged(selection: Int, smoothScroll: Boolean) {
        // When focus is not pager-driven, setSelection has already dispatched the focus, so the
        // pager's own callback is ignored.
        if (!focusDrivenByPager) {
            return
        }
        dispatchFocusSlot(selection, smoothScroll, "onPagerSelectionChanged")
    }

    /**
     * The counterpart of onPagerSelectionChanged: it dispatches only when focus is not
     * pager-driven, so each mode dispatches exactly once per selection.
     */
    private fun onRequestingPagerSelection(selection: Int, smoothScroll: Boolean) {
        if (!focusDrivenByPager) {
            dispatchFocusSlot(selection, smoothScroll, "onRequestingPagerSelection")
        }
    }

    /**
     * Installed as photoPager.onTouchEventCallback. On up or cancel it re-enables the colour
     * direct ability when the page context is an Activity. Then every uninterrupted listener sees
     * the event, and the result is the OR of all touch listeners.
     */
    internal fun onSlotTouchEvent(slot: Int, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            (sectionPage.pageContext as? Activity)?.let { activity ->
                viewModel.pageManagement.updateColorDirectAbility(
                    activity,
                    true,
                    "PhotoPagerSection ${MotionEvent.actionToString(action)}"
                )
            }
        }
        // Uninterrupted listeners run on every event and their results are not used, so they
        // observe touches even when another listener consumes them.
        uninterruptedTouchListeners.forEach { listener ->
            listener.invoke(slot, event)
        }
        // The return happens inside synchronized; the lock is released as the method returns.
        synchronized(slotTouchEventListeners) {
            return slotTouchEventListeners.fold(false) { result, listener ->
                listener.invoke(slot, event) or result
            }
        }
    }

    /**
     * Only the focus slot may change swipeAllowed; a report from any other slot returns false and
     * is not treated as handled.
     */
    internal fun onSwipingPagerInterrupting(slot: Int, interrupting: Boolean): Boolean {
        if (currentFocus != slot) {
            return false
        }
        GLog.i(TAG) { "[onSwipeInterrupting] slot: $slot, interrupted: $interrupting" }
        swipeAllowed = !interrupting
        updateUserInputEnabled()
        return true
    }

    /**
     * Registered as a touch listener in onViewCreated and removed in onDestroy with another
     * reference to this method; the removal depends on two bound references to the same method on
     * the same receiver comparing equal.
     */
    internal fun onSynergyTouch(slot: Int, event: MotionEvent): Boolean {
        return sectionPage.pageViewModel.pageManagement.synergyTouchInterceptor.onInterceptTouchEvent(event)
    }

    /**
     * Runs on resetPhotoPagerStateEvent and undoes a slide-down: the focus slot snaps back, the
     * background becomes opaque, immersion is turned on and a SlideDownCancel event is sent.
     */
    internal fun resetPhotoPagerState() {
        GLog.i(TAG, 3) { "[resetPhotoPagerState]" }
        findPhotoSlotBySlot(currentFocus)?.animationPropertiesProvider?.animationControl?.snapback()
        val pageManagement = sectionPage.pageViewModel.pageManagement
        pageManagement.changePageBackgroundAlpha(1f)
        pageManagement.changeImmersionInteractive(true)
        pageManagement.notifySlideEvent(PhotoPageManagementViewModel.SlideEvent.SlideDownCancel)
    }

    /**
     * Called from focusSlotDiffCollector each time the focus item data changes.
     */
    private fun updateFocusSlotViewData(data: DiffedPhotoItemViewData) {
        updateFirstFrameRenderingStatusIfNeeded()
        // On the first arrival of focus data, the old item is null and the new one is not.
        // Example: focus 0 with 5 items gives candidates {-1, 1}, the range filter keeps [1], and
        // only slot 1 is invalidated.
        if (isPhotoPagerInitialized() && data.oldItem == null && data.newItem != null) {
            // 焦点数据首次到达时，刷新相邻槽位
            val range = 0 until viewModel.dataLoading.totalCount
            val neighborSlots = setOf(currentFocus - 1, currentFocus + 1).filter { it in range }
            neighborSlots.forEach { slot ->
                photoPageAdapter.notifySlotInvalidate(slot)
            }
            GLog.d(TAG) { "[updateFocusSlotViewData] focus: $currentFocus, invalidate neighbors: $neighborSlots" }
        }
        // Below STARTED the focus slot is invalidated through slotBatchUpdateCallback, which also
        // fires slotBatchInvalidate(currentFocus, 1) to the registered callbacks.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            GLog.d(TAG) { "[updateFocusSlotViewData] not started, invalidate focus: $currentFocus, data: $data" }
            slotBatchUpdateCallback.onChanged(currentFocus, 1)
        }
    }

    /**
     * Runs on each pageOperationState change. The order matters: input state is recomputed first,
     * then layout suppression and slot gestures are applied, and only when layout is not
     * suppressed is a stored pendingSelection applied.
     */
    internal fun updatePhotoPageOperationState(operationState: PageOperationState) {
        GLog.d(TAG) { "[updatePhotoPageOperationState] $operationState" }
        updateUserInputEnabled()
        photoPager.suppressLayout(operationState.contains(PageOperationState.SuppressPhotoLayout))
        photoPager.isSlotGestureEnabled = !operationState.contains(PageOperationState.SuppressPhotoGesture)
        if (!photoPager.isLayoutSuppressed) {
            val selection = pendingSelection
            if (selection != -1) {
                // Cleared before calling setSelection, so a re-entrant call may store a new
                // pending selection without this value overwriting it.
                pendingSelection = -1
                setSelection(selection)
            }
        }
    }

    /**
     * With no items, the page exits at once only when it is not just CREATED, not in MULTIPLE mode
     * and not back from the exit page. Otherwise laterExitMode is set so onResume exits later, and
     * the adapter is still notified below.
     */
    internal fun updatePhotoPagerDataSet(diffDataSet: DiffedPhotoViewDataSet) {
        GLog.d(TAG) { "[updatePhotoPagerDataSet] fullUpdate: ${diffDataSet.isFullUpdate}" }
        val dataCount = viewModel.dataLoading.totalCount
        if (dataCount <= 0) {
            if (returnedFromExitPage) {
                laterExitMode = 2
            } else {
                GLog.d(TAG, "[updatePhotoPagerDataSet] invalid dataCount($dataCount), try exit")
                if (lifecycle.currentState != Lifecycle.State.CREATED &&
                    PhotoPagerSectionModeManager.getPhotoPagerSectionMode(this) != PhotoPagerSectionMode.MULTIPLE
                ) {
                    sectionPage.pageInstance.exitExecutor.exit()
                    return
                }
                GLog.d(TAG, 5, "[updatePhotoPagerDataSet] have multiple photoFragment,exit later")
                laterExitMode = 2
            }
        }

        // For a full update, the slot batch callbacks are told first and then the adapter reloads
        // everything; no per-item events are sent.
        if (diffDataSet.isFullUpdate) {
            slotBatchCallbacks.toList().forEach { callback ->
                callback.slotBatchSetChanged()
            }
            photoPageAdapter.notifyDataSetChanged()
        } else {
            // For an incremental update, each insert, remove, move or change goes through
            // slotBatchUpdateCallback to both the callbacks and the adapter; then a finished event
            // closes the batch, and the first-frame status is checked again on the next animation
            // frame.
            diffDataSet.dispatchUpdatesTo(slotBatchUpdateCallback)
            slotBatchCallbacks.toList().forEach { callback ->
                callback.slotBatchEventFinished()
            }
            photoPageAdapter.notifySlotBatchEventFinished()
            photoPager.postOnAnimation { updateFirstFrameRenderingStatusIfNeeded() }
        }
    }

    /**
     * INVISIBLE keeps the pager laid out. The focus slot's presentation view is set the same way
     * so its own visibility matches the pager's.
     */
    internal fun updatePhotoPagerVisibility(visible: Boolean) {
        GLog.i(TAG) { "[updatePhotoPagerVisibility] $visible" }
        val visibility: Int = if (visible) View.VISIBLE else View.INVISIBLE
        photoPager.visibility = visibility
        findPhotoSlotBySlot(currentFocus)?.contentRenderer?.presentation?.visibility = visibility
    }

    /**
     * Clears both deferral paths, the layout-suppressed pendingSelection and the posted runnable;
     * the runnable is removed from rootView because that is where setSelection posted it.
     */
    private fun cancelPendingSelection() {
        pendingSelection = -1
        val runnable = pendingRunnable
        if (runnable != null) {
            photoPager.rootView.removeCallbacks(runnable)
        }
        pendingRunnable = null
    }

    /**
     * Before the pager is bound the listener is dropped, not queued as page change callbacks are.
     */
    fun addRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        if (!isPhotoPagerInitialized()) {
            return
        }
        photoPager.addRenderingStatusListener(listener)
    }

    private fun hasIntegrationUITransition(): Boolean =
        viewModel.inputArguments.features.value?.hasIntegrationUITransition ?: false

    private fun isPhotoPagerInitialized(): Boolean = this::photoPager.isInitialized

    /**
     * Input is blocked if any condition holds. Example: userInputEnabled and swipeAllowed are true
     * but renderingReadyForSwipe is still false, so input stays blocked until the first-frame
     * observer sets it.
     */
    internal fun isUserInputBlocked(): Boolean {
        val gestureSuppressed =
            viewModel.pageManagement.pageOperationState.value?.contains(PageOperationState.SuppressPhotoGesture) ?: false
        return gestureSuppressed || !userInputEnabled || !swipeAllowed || !renderingReadyForSwipe
    }

    /**
     * While pager-driven, a missing hint or one not yet consumed blocks the dispatch, so pager
     * selection changes that happen before handleFocusHint runs do not reach dataLoading.
     */
    private fun dispatchFocusSlot(selection: Int, smoothScroll: Boolean, tag: String) {
        if (focusDrivenByPager) {
            val hint: PhotoFocusHint? = viewModel.dataLoading.focusHint
            if (hint == null || !hint.isConsumed) {
                GLog.d(TAG) { "[dispatchFocusSlot] hint not consumed, slot: $selection, smoothScroll: $smoothScroll, tag $tag" }
                return
            }
        }
        val totalCount = viewModel.dataLoading.totalCount
        // Example: with totalCount 10, selection 10 is out of range and skipped, so an index left
        // over from an older data set never becomes the focus.
        if (selection < 0 || selection >= totalCount) {
            GLog.w(TAG) { "[dispatchFocusSlot] selection:$selection, totalCount: $totalCount, invalid selection, skip set focus slot, tag $tag" }
            return
        }
        GLog.d(TAG) { "[dispatchFocusSlot] Slot: $selection, smoothScroll: $smoothScroll, tag $tag" }
        // A slide is reported only for animated moves away from an existing focus; -1 means there
        // was no focus yet.
        if (smoothScroll && currentFocus != -1) {
            viewModel.pageManagement.notifyPhotoSlide(currentFocus, selection)
        }
        viewModel.dataLoading.notifyFocusSlotChanged(selection)
    }

    /**
     * 上报当前 Slot 的可见区域
     */
    fun reportPresentRegion(tag: String) {
        // The region is the slot's animated bounds, moved into window coordinates and clipped to
        // the renderer's visible rect. No report is made when there is no focus, no bound slot,
        // nothing rendered yet, or bounds that are empty or hold NaN.
        val currentSlot = currentFocus
        if (currentSlot < 0) {
            GLog.d(TAG) { "[reportPresentRegion] ${tag}, empty focus" }
            return
        }
        val slot = findPhotoSlotBySlot(currentSlot) ?: run {
            GLog.w(TAG) { "[reportPresentRegion] $tag, can't find photoSlot on currentSlot: $currentSlot" }
            return
        }
        if (slot.currentRenderingStatus == PhotoSlot.RenderingStatus.NoReady) {
            GLog.d(TAG) { "[reportPresentRegion] ${tag}, not ready" }
            return
        }
        val aabb = slot.animationPropertiesProvider.currentAabb
        if (aabb.isEmpty) {
            GLog.d(TAG) { "[reportPresentRegion] ${tag}, empty aabb" }
            return
        }
        val topLeftInWindow = IntArray(2)
        slot.getRendererLocationInWindow(topLeftInWindow)
        val visibleRect = Rect()
        slot.getRendererVisibleRect(visibleRect)
        val region = Rect()
        if (aabb.left.isNaN() || aabb.top.isNaN() || aabb.right.isNaN() || aabb.bottom.isNaN()) {
            GLog.d(TAG) { "[reportPresentRegion] ${tag}, aabb has NaN value" }
            return
        }
        // Example: aabb.left 10.4 rounds to 10, a window x of 100 gives 110, and a visible left of
        // 120 raises it to 120; right and bottom are clipped the same way from above.
        region.set(
            (aabb.left.roundToInt() + topLeftInWindow[0]).coerceAtLeast(visibleRect.left),
            (aabb.top.roundToInt() + topLeftInWindow[1]).coerceAtLeast(visibleRect.top),
            (aabb.right.roundToInt() + topLeftInWindow[0]).coerceAtMost(visibleRect.right),
            (aabb.bottom.roundToInt() + topLeftInWindow[1]).coerceAtMost(visibleRect.bottom),
        )
        GLog.d(TAG) { "[reportPresentRegion] ${tag}, slot: $currentSlot, region: $region, aabb: $aabb, visible: $visibleRect, location: ${topLeftInWindow[0]},${topLeftInWindow[1]}" }
        viewModel.pageManagement.notifySlotPresentRegionChanged(region)
    }

    /**
     * Returns null with a warning before onViewCreated, so callers only need a null check.
     */
    fun findPhotoSlotBySlot(slot: Int): PhotoSlot? {
        return if (isPhotoPagerInitialized()) {
            photoPager.findPhotoSlotBySlot(slot)
        } else {
            GLog.w(TAG, "findPhotoSlotBySlot, can't find PhotoSlot because photoPager is not initialized")
            null
        }
    }

    /**
     * Visits slots from focus minus controlSlotSize / 2 to focus plus controlSlotSize / 2.
     * Example: focus 5 with size 7 gives slots 2 to 8; indices without a bound PhotoSlot are
     * skipped by invokeSlotRenderer.
     */
    fun foreachSlotRenderer(action: (DrawableRenderer<View, Drawable>) -> Unit) {
        val focusSlot = viewModel.dataLoading.focusSlot
        val offset = controlSlotSize / 2
        for (slot in (focusSlot - offset)..(focusSlot + offset)) {
            invokeSlotRenderer(slot, action)
        }
    }

    /**
     * Reads photoPager without an initialization check, so it can only be read after
     * onViewCreated.
     */
    val focusPresentationView: View?
        get() = photoPager.findPhotoSlotBySlot(currentFocus)?.contentRenderer?.presentation

    /**
     * NoReady covers both an unbound pager and a slot that has no PhotoSlot.
     */
    fun getRenderingStatus(slot: Int): PhotoSlot.RenderingStatus {
        if (!isPhotoPagerInitialized()) {
            return PhotoSlot.RenderingStatus.NoReady
        }
        return photoPager.findPhotoSlotBySlot(slot)?.currentRenderingStatus ?: PhotoSlot.RenderingStatus.NoReady
    }

    /**
     * 首帧未全部就绪时，在下一次绘制前更新首帧渲染状态
     */
    private fun updateFirstFrameRenderingStatusIfNeeded() {
        // Once ALL_READY is reached nothing can improve, so no further pre-draw hooks are added.
        if (viewModel.pageManagement.firstFrameRenderingStatus.value ==
            PhotoPageManagementViewModel.FirstFrameRenderingStatus.ALL_READY
        ) {
            return
        }
        // Waits for the next pre-draw, so the status read reflects what the coming frame draws.
        photoPager.doOnPreDraw {
            notifyFirstFrameRenderingStatusIfNeeded(getRenderingStatus(currentFocus))
        }
    }

    /**
     * Insets are passed in the order left nav bar, status bar, right nav bar, bottom nav bar; this
     * runs at view creation and on every insets change.
     */
    private fun updateSlotOverlayInset() {
        if (!isPhotoPagerInitialized()) return
        val photoFragment: BaseUiFragment = sectionPage.pageInstance
        photoPager.setSlotOverlayInset(
            photoFragment.leftNaviBarHeight(false),
            photoFragment.statusBarHeight(false),
            photoFragment.rightNaviBarHeight(false),
            photoFragment.bottomNaviBarHeight(false),
        )
    }

    fun invokeSlotRenderer(slot: Int, action: (DrawableRenderer<View, Drawable>) -> Unit) {
        findPhotoSlotBySlot(slot)?.contentRenderer?.let(action)
    }

    /**
     * The pager flag is written and logged only when the computed value differs from the current
     * one.
     */
    internal fun updateUserInputEnabled() {
        if (!isPhotoPagerInitialized()) {
            GLog.w(TAG) { "[updateUserInputEnabled] photoPager isn't initialized. skip" }
            return
        }
        val checkEnabled = !isUserInputBlocked()
        if (photoPager.isUserInputEnabled == checkEnabled) {
            return
        }
        GLog.i(TAG) { "[updateUserInputEnabled] check: $checkEnabled, $this" }
        photoPager.isUserInputEnabled = checkEnabled
    }

    /**
     * Three cases. When focus is not pager-driven, the view model's current hint is marked
     * consumed and the pager is left alone. When the adapter has pending updates, the latest hint
     * is retried after a post. Otherwise the hint is consumed and the pager is moved or synced.
     */
    internal fun handleFocusHint(hint: PhotoFocusHint) {
        val (_, hintSlot) = hint
        if (!focusDrivenByPager) {
            GLog.d(TAG) { "[handleFocusHint] focusDrivenByPager is false, slot: $hintSlot" }
            viewModel.dataLoading.focusHint?.markConsumed()
            return
        }
        if (photoPager.hasPendingAdapterUpdates) {
            GLog.d(TAG) { "[handleFocusHint] adapter isn't up to date, slot: $hintSlot" }
            // The retry reads the view model's latest hint, not this one, so a newer hint that
            // arrived in the meantime wins.
            photoPager.post {
                viewModel.dataLoading.focusHint?.let { handleFocusHint(it) }
            }
            return
        }
        val isAlreadyConsumed = hint.isConsumed
        // Marked consumed before selecting, so the hint check in dispatchFocusSlot passes for the
        // selection that follows.
        hint.markConsumed()
        val currentSelection = photoPager.currentSelection
        GLog.d(TAG) { "[handleFocusHint] slot: $hintSlot, currentSelection: $currentSelection, isAlreadyConsumed: $isAlreadyConsumed" }
        // When the pager already shows the hinted slot, only the focus is dispatched; otherwise
        // setSelection runs after a post and scrolls smoothly only if this hint had already been
        // consumed once.
        if (hintSlot == currentSelection) {
            onPagerSelectionChanged(hintSlot, false)
        } else {
            photoPager.post {
                setSelection(hintSlot, isAlreadyConsumed)
            }
        }
    }

    /**
     * Only stores the flag; this class only stores it and does not read it.
     */
    fun negateNextImmersionChange(negate: Boolean) {
        immersionChangeNegated = negate
    }

    /**
     * Needs the adapter from onViewCreated; there is no initialization guard here.
     */
    fun notifySlotInvalidate(slot: Int) {
        GLog.d(TAG) { "[notifySlotInvalidate] slot: $slot" }
        photoPageAdapter.notifySlotInvalidate(slot)
    }

    /**
     * The visible region is reported before the back press is handed on, so it reflects the slot
     * as last shown.
     */
    override fun onBackPressed(mSupportHome: Boolean): Boolean {
        if (isPhotoPagerInitialized()) {
            reportPresentRegion("onBackPressed")
        }
        return super.onBackPressed(mSupportHome)
    }

    /**
     * Removes the observers that were registered with observeForever; those registered with
     * observe(this) are removed by their lifecycle owner. It also detaches the adapter, the
     * rendering listener and the scroll callback before telling the mode manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (hasIntegrationUITransition()) {
            unregisterSlotSlideDownListener(slideDownListener)
        }
        unregisterSlotTouchEventListener(::onSynergyTouch)

        viewModel.dataLoading.diffedPhotoViewDataSet.removeObserver(dataSetObserver)
        viewModel.pageManagement.photoPageTransitionState.removeObserver(pageTransitionStateObserver)
        viewModel.dataLoading.diffedPhotoFocusHint.removeObserver(focusHintObserver)
        viewModel.pageManagement.exitPage.removeObserver(exitPageObserver)
        viewModel.pageManagement.toastShort.removeObserver(toastShortObserver)

        if (isPhotoPagerInitialized()) {
            photoPager.adapter = null
            photoPager.removeRenderingStatusListener(renderingStatusListener)
        }
        if (this::photoPageAdapter.isInitialized) {
            photoPageAdapter.onFocusChangedListener = null
        }
        if (isPhotoPagerInitialized()) {
            photoPager.unregisterOnPageChangeCallback(photoPagerScrollCallback)
        }
        PhotoPagerSectionModeManager.notifyPageSectionDestroyed(this)
    }

    /**
     * Only the recentapps reason is forwarded, and only when the focus renderer implements
     * IHomeRecentObserver.
     */
    override fun onRecentAndHomeKeyEvent(reason: String) {
        super.onRecentAndHomeKeyEvent(reason)
        GLog.d(TAG) { "[recentListener] Receive key event reason recentapps in $this" }
        if (reason == "recentapps") {
            val contentRenderer = findPhotoSlotBySlot(currentFocus)?.contentRenderer
            (contentRenderer as? IHomeRecentObserver)?.notifyHomeRecentEvent(reason)
        }
    }

    /**
     * Only request code 3 with RESULT_OK marks the return from the exit page.
     */
    override fun onResponsePageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onResponsePageResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            returnedFromExitPage = true
        }
    }

    /**
     * A deferred exit runs when laterExitMode is 1 or 2, and laterExitMode is reset inside the
     * coroutine just before exiting. In SINGLE mode, a pending renderer suppression flag is
     * cleared and followed by a full adapter refresh.
     */
    override fun onResume() {
        super.onResume()
        GLog.d(TAG) { "[onResume] laterExitMode: $laterExitMode" }
        if (laterExitMode == 1 || laterExitMode == 2) {
            val task = exitTask
            if (task != null && task.isActive) {
                GLog.w(TAG, "[updateCache] exitTask is already running")
            } else {
                exitTask = sectionPage.pageLifecycle.coroutineScope.launch(Dispatchers.Main) {
                    laterExitMode = 0
                    sectionPage.pageInstance.exitExecutor.exit()
                }
            }
        }
        if (PhotoPagerSectionModeManager.getPhotoPagerSectionMode(this) == PhotoPagerSectionMode.SINGLE &&
            viewModel.contentLoading.shouldSuppressLoadRenderer
        ) {
            viewModel.contentLoading.updateSuppressRendererFlag(false)
            photoPageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clearing the flag here means only an empty data set seen before the page stops is deferred
     * for that reason.
     */
    override fun onStop() {
        super.onStop()
        returnedFromExitPage = false
    }

    /**
     * Wires the pager in a fixed order: adapter and focus listener, loading strategy, touch and
     * transform hooks, motion callback, rendering listener, accessibility helper, observers, and
     * finally buffered page change callbacks.
     */
    override fun onViewCreated(view: View) {
        // The cast throws if R.id.photo_view is not a PhotoPager.
        photoPager = sectionPage.bindView(R.id.photo_view) as PhotoPager

        photoPageAdapter = PhotoPageAdapter(
            this,
            viewModel,
            sectionPage.pageInstance.slotOverlayScratch,
            slotLoadingCallback
        ).also {
            // The adapter reports selection changes here, which drives focus while
            // focusDrivenByPager is true.
            it.onFocusChangedListener = { selection, smoothScroll ->
                onPagerSelectionChanged(selection, smoothScroll)
            }
        }
        photoPager.hostLifecycle = this

        // The lookup lambda reads currentSelection from this captured instance each time it is
        // called, so the loading strategy always follows the live selection.
        val pager = photoPager
        val lookup = PhotoStrategyLookup(view.context, viewModel) { pager.currentSelection }
        photoPager.loadingStrategy = WindowLoadingStrategy(lookup, controlSlotSize = controlSlotSize)
        photoPager.offScreenPageLimit = 3
        photoPager.adapter = photoPageAdapter
        // Registered as a slot touch listener, so it is OR-ed together with the others in
        // onSlotTouchEvent.
        registerSlotTouchEventListener(::onSynergyTouch)
        photoPager.onTouchEventCallback = ::onSlotTouchEvent
        photoPager.onSlotTransformUpdated = ::fireFocusSlotTransformUpdatedEvent
        // Gesture outcomes from the pager are routed back into this section's listeners and view
        // model through the callback's lambdas.
        photoPager.pagerMotionCallback = (
            PhotoSlotMotionCallback(
                pager = photoPager,
                sectionPage = sectionPage,
                isSwipeInterrupted = { isUserInputBlocked() },
                onSwipeInterrupting = ::onSwipingPagerInterrupting,
                // Toggles immersion, then fires the click to the listeners (the cut-out).
                onNotifyPageClicked = SingleClickHandler(this),
                // The pager zooms on a double click by itself; the page has nothing more to do.
                onNotifyPageDoubleClicked = { },
                onNotifyPageLongPressed = { slot -> fireSlotLongPressed(slot) },
                onNotifyPageAlphaChanged = { alpha -> viewModel.pageManagement.changePageBackgroundAlpha(alpha) },
                onNotifyPageExit = { _, _ -> sectionPage.pageInstance.exitExecutor.exit() },
                onNotifyPageRotated = SlotRotatedGestureListener(this),
                onNotifyPageSlideDown = ::fireSlideDownEvent,
                onNotifyScaleRotateBegin = ScaleRotateBeginHandler(this),
            )
        )

        photoPager.addRenderingStatusListener(renderingStatusListener)
        // The pager starts INVISIBLE; photoPagerVisibility decides when it is shown.
        photoPager.visibility = View.INVISIBLE

        updateSlotOverlayInset()

        // 设置无障碍辅助
        val accessibilityHelper = PhotoPagerAccessibilityHelper(photoPager)
        // A single virtual node covers the pager, and hover events are routed to the helper so
        // touch exploration can find that node.
        ViewCompat.setAccessibilityDelegate(photoPager, accessibilityHelper)
        photoPager.setOnHoverListener { _, event -> accessibilityHelper.dispatchHoverEvent(event) }

        // renderingReadyForSwipe is still false here, so input starts blocked until the
        // first-frame observer below runs.
        updateUserInputEnabled()
        // observeForever keeps these observers active whatever the section's lifecycle state,
        // until onDestroy removes them.
        viewModel.dataLoading.diffedPhotoViewDataSet.observeForever(dataSetObserver)
        viewModel.pageManagement.photoPagerVisibility.observe(this) {
            updatePhotoPagerVisibility(it)
        }
        viewModel.pageManagement.pageOperationState.observe(this) {
            updatePhotoPageOperationState(it)
        }

        // Any earlier collector is cancelled first, so a view recreated on the same view model
        // does not collect twice.
        focusSlotDiffJob?.cancel()
        // Main.immediate runs the collector without a redispatch when the caller is already on the
        // main thread.
        focusSlotDiffJob = viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
            viewModel.dataLoading.diffedFocusViewData.collectNotNull(focusSlotDiffCollector)
        }

        viewModel.dataLoading.diffedPhotoFocusHint.observeForever(focusHintObserver)
        viewModel.pageManagement.photoPageTransitionState.observeForever(pageTransitionStateObserver)
        viewModel.pageManagement.exitPage.observeForever(exitPageObserver)
        viewModel.pageManagement.toastShort.observeForever(toastShortObserver)
        viewModel.pageManagement.firstFrameRenderingStatus.observe(this) {
            // Swiping is allowed either when the feature does not forbid it or when the first
            // frame has some content ready.
            renderingReadyForSwipe = !isSwipeForbiddenWhenNotRender() || isFirstFrameRenderingReady()
            updateUserInputEnabled()
        }
        viewModel.pageManagement.resetPhotoPagerStateEvent.observe(this) {
            resetPhotoPagerState()
        }
        // The slide-down listener for the linked UI transition is registered only when that
        // transition is in use; onDestroy makes the same check before removing it.
        if (hasIntegrationUITransition()) {
            registerSlotSlideDownListener(slideDownListener)
        }
        // Flushes callbacks registered before the pager existed, then clears the list so none is
        // registered twice.
        synchronized(pendingPageChangeCallbacks) {
            for (callback in pendingPageChangeCallbacks) {
                photoPager.registerOnPageChangeCallback(callback)
            }
            pendingPageChangeCallbacks.clear()
        }
        if (isPhotoPagerInitialized()) {
            photoPager.registerOnPageChangeCallback(photoPagerScrollCallback)
        }
        PhotoPagerSectionModeManager.notifyPageSectionCreated(this)
    }

    /**
     * Cancels the focus diff collector with the view, because viewModelScope would keep it
     * running.
     */
    override fun onViewDestroy() {
        super.onViewDestroy()
        focusSlotDiffJob?.cancel()
        focusSlotDiffJob = null
    }

    /**
     * New insets change the bar sizes, so the slot overlay insets are pushed again.
     */
    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)
        updateSlotOverlayInset()
    }

    /**
     * Each register method ignores a listener that is already present, so registering twice still
     * gives one callback per event.
     */
    fun registerFocusSlotTransformUpdatedListener(listener: (pose: SlotTransformPose) -> Unit) {
        synchronized(focusSlotTransformUpdatedListeners) {
            if (!focusSlotTransformUpdatedListeners.contains(listener)) {
                focusSlotTransformUpdatedListeners.add(listener)
            }
        }
    }

    /**
     * Before the pager exists the callback is buffered, and onViewCreated registers it later.
     */
    fun registerOnPageChangeCallback(callback: ViewPager.OnPageChangeCallback) {
        if (isPhotoPagerInitialized()) {
            photoPager.registerOnPageChangeCallback(callback)
        } else {
            // 暂存，待 photoPager 初始化后注册
            synchronized(pendingPageChangeCallbacks) {
                if (!pendingPageChangeCallbacks.contains(callback)) {
                    pendingPageChangeCallbacks.add(callback)
                }
            }
        }
    }

    /**
     * The set is locked here, while dispatch iterates a snapshot taken with toList.
     */
    fun registerSlotBatchEventListener(listener: ISlotBatchEventCallback) {
        synchronized(slotBatchCallbacks) {
            if (listener !in slotBatchCallbacks) {
                slotBatchCallbacks.add(listener)
            }
        }
    }

    /**
     * 注册 slot 长按事件
     *
     * @param listener slot 长按事件的回调函数，回调的 boolean 返回值表示是否消费了长按事件
     */
    @UiThread
    fun registerSlotLongPressListener(listener: (slot: Int) -> Boolean) {
        // Not locked, so it relies on the UI thread as annotated.
        if (listener !in slotLongPressListeners) {
            slotLongPressListeners.add(listener)
        }
    }

    /**
     * Guarded by the set's own lock; fireSingleClickEvent iterates a snapshot.
     */
    fun registerSlotSingleClickListener(listener: (slot: Int) -> Unit) {
        synchronized(slotSingleClickListeners) {
            if (listener !in slotSingleClickListeners) {
                slotSingleClickListeners.add(listener)
            }
        }
    }

    /**
     * 注册页面下滑事件监听函数
     *
     * @param listener 页面下滑事件的回调函数
     */
    fun registerSlotSlideDownListener(listener: (event: SlideDownEvent) -> Boolean) {
        // Listeners are called in order of registration under this list's lock.
        synchronized(slideDownListeners) {
            if (listener !in slideDownListeners) {
                slideDownListeners.add(listener)
            }
        }
    }

    /**
     * Touch listeners receive every slot event passed to onSlotTouchEvent.
     */
    fun registerSlotTouchEventListener(listener: (slot: Int, event: MotionEvent) -> Boolean) {
        synchronized(slotTouchEventListeners) {
            if (listener !in slotTouchEventListeners) {
                slotTouchEventListeners.add(listener)
            }
        }
    }

    /**
     * Listeners registered here see every event before the interruptible touch listeners.
     */
    @UiThread
    fun registerUninterruptedTouchEventListener(listener: (slot: Int, event: MotionEvent) -> Unit) {
        if (listener !in uninterruptedTouchListeners) {
            uninterruptedTouchListeners.add(listener)
        }
    }

    /**
     * Does nothing before the pager is bound, which matches addRenderingStatusListener.
     */
    fun removeRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        if (!isPhotoPagerInitialized()) {
            return
        }
        photoPager.removeRenderingStatusListener(listener)
    }

    /**
     * Switching back to pager-driven focus applies a stored pendingSelection, which is cleared
     * first, so a selection requested while the other mode was active is not lost.
     */
    fun setFocusSlotDroveByPagerSelection(drivenByPager: Boolean) {
        if (focusDrivenByPager == drivenByPager) {
            return
        }
        GLog.d(TAG) { "[setFocusDrivenByPagerSelection] $drivenByPager" }
        focusDrivenByPager = drivenByPager
        if (drivenByPager) {
            if (!isPhotoPagerInitialized()) {
                return
            }
            val selection = pendingSelection
            if (selection != -1) {
                pendingSelection = -1
                setSelection(selection)
            }
        }
    }

    /**
     * @param selection 要选中的槽位
     * @param smoothScroll 是否平滑滚动
     */
    fun setSelection(selection: Int, smoothScroll: Boolean = false): Boolean {
        if (!isPhotoPagerInitialized()) {
            GLog.d(TAG) { "[setSelection] setCurrentItem before initialized" }
            return false
        }
        // When the pager already shows the selection, any deferral is cancelled. The call is
        // skipped only when the focus data matches the data set entry; otherwise it returns true
        // and resyncs focus when not pager-driven.
        if (selection == photoPager.currentSelection) {
            cancelPendingSelection()
            if (selection == currentFocus) {
                val viewData = viewModel.dataLoading.focusItemViewData
                val dataSet = viewModel.dataLoading.photoViewDataSet
                if (viewData != null && viewData.isContentEquals(dataSet?.get(currentFocus))) {
                    GLog.d(TAG) { "[setSelection] focus equal selection($selection), skip" }
                    return false
                }
            }
            GLog.d(TAG) { "[setSelection] selection($selection) == currentSelection, need to sync item view data" }
            if (!focusDrivenByPager) {
                dispatchFocusSlot(selection, false, "onRequestingPagerSelection")
            }
            return true
        }

        // Example: with 0 items the range 0 until 0 is empty and nothing is selected; with 5
        // items, 5 is outside the range and rejected.
        val range: IntRange = 0 until viewModel.dataLoading.totalCount
        if (range.isEmpty()) {
            GLog.d(TAG) { "[setSelection] empty item, skip set selection" }
            return false
        }
        if (selection !in range) {
            GLog.d(TAG) { "[setSelection] set selection($selection) isn't in range($range), skip set selection" }
            return false
        }

        // 布局被抑制时，记录 selection，布局恢复后再设置
        if (photoPager.isLayoutSuppressed) {
            // While layout is suppressed the selection is only stored, and
            // updatePhotoPageOperationState applies it once layout resumes.
            GLog.d(TAG) { "[setSelection] try set selection($selection) when layout is suppressed, pending: $pendingSelection" }
            // Repeating the stored selection changes nothing, and the call still returns true.
            if (pendingSelection != selection) {
                cancelPendingSelection()
                pendingSelection = selection
                if (!focusDrivenByPager) {
                    dispatchFocusSlot(selection, false, "onRequestingPagerSelection")
                }
            }
            return true
        }

        // The pager moves at once only when it is not in layout and its adapter is up to date.
        if (!photoPager.isInLayout && !photoPager.hasPendingAdapterUpdates) {
            GLog.d(TAG) { "[setSelection] setCurrentItem with $selection, smoothScroll $smoothScroll" }
            cancelPendingSelection()
            GTrace.trace("PhotoPagerSection.setSelection.$selection") {
                photoPager.setSelection(selection, smoothScroll)
            }
            GTrace.trace("PhotoPagerSection.onRequestingPagerSelection.$selection") {
                // Runs after the pager has moved, so focus dispatch in the not-pager-driven mode
                // matches the new selection.
                onRequestingPagerSelection(selection, false)
            }
            return true
        }

        // adapter 尚未提交或正在布局时，延迟到下一帧再设置
        GLog.d(TAG) { "[setSelection] try set selection($selection) when adapter isn't committed or parent is in layout, pending: $pendingSelection" }
        // Example: 4 is pending when setSelection(6) arrives; the runnable for 4 is removed, a new
        // one is posted and 6 becomes the pending selection.
        if (pendingSelection != selection) {
            cancelPendingSelection()
            val runnable = object : Runnable {
                override fun run() {
                    val pending = pendingSelection
                    // Identity check: a runnable cancelled or replaced after being posted finds
                    // another runnable, or null, here and does nothing.
                    if (pendingRunnable == this) {
                        pendingRunnable = null
                        pendingSelection = -1
                        // Goes back through setSelection, so state is checked again and the
                        // selection may be deferred once more.
                        setSelection(pending, smoothScroll)
                    }
                }
            }
            pendingRunnable = runnable
            photoPager.rootView.postOnAnimation(runnable)
            // Set after cancelPendingSelection, which resets it to -1.
            pendingSelection = selection
            if (!focusDrivenByPager) {
                dispatchFocusSlot(selection, false, "onRequestingPagerSelection")
            }
        }
        return true
    }

    /**
     * The reason is only logged; input changes only if the combined isUserInputBlocked result
     * changes.
     */
    fun setUserInputEnable(enable: Boolean, reason: String) {
        GLog.i(TAG) { "[setUserInputEnable] $enable, reason: $reason" }
        userInputEnabled = enable
        updateUserInputEnabled()
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun unregisterFocusSlotTransformUpdatedListener(listener: (pose: SlotTransformPose) -> Unit) {
        synchronized(focusSlotTransformUpdatedListeners) {
            focusSlotTransformUpdatedListeners.remove(listener)
        }
    }

    /**
     * Before the pager exists, only the buffered copy is removed.
     */
    fun unregisterOnPageChangeCallback(callback: ViewPager.OnPageChangeCallback) {
        if (isPhotoPagerInitialized()) {
            photoPager.unregisterOnPageChangeCallback(callback)
        } else {
            synchronized(pendingPageChangeCallbacks) {
                pendingPageChangeCallbacks.remove(callback)
            }
        }
    }

    fun unregisterSlotBatchEventListener(listener: ISlotBatchEventCallback) {
        synchronized(slotBatchCallbacks) {
            slotBatchCallbacks.remove(listener)
        }
    }

    /**
     * 注销 slot 长按监听函数
     *
     * @see registerSlotLongPressListener
     */
    @UiThread
    fun unregisterSlotLongPressListener(listener: (slot: Int) -> Boolean) {
        // Not locked, so this is called from the UI thread only.
        slotLongPressListeners.remove(listener)
    }

    fun unregisterSlotSingleClickListener(listener: (slot: Int) -> Unit) {
        synchronized(slotSingleClickListeners) {
            slotSingleClickListeners.remove(listener)
        }
    }

    /**
     * 注销 [registerSlotSlideDownListener] 中注册的监听函数
     *
     * @param listener 页面下滑事件的回调函数
     */
    fun unregisterSlotSlideDownListener(listener: (event: SlideDownEvent) -> Boolean) {
        synchronized(slideDownListeners) {
            slideDownListeners.remove(listener)
        }
    }

    fun unregisterSlotTouchEventListener(listener: (slot: Int, event: MotionEvent) -> Boolean) {
        synchronized(slotTouchEventListeners) {
            slotTouchEventListeners.remove(listener)
        }
    }

    /**
     * 注销不被打断的 touch 事件监听器
     * @see registerUninterruptedTouchEventListener
     */
    @UiThread
    fun unregisterUninterruptedTouchEventListener(listener: (slot: Int, event: MotionEvent) -> Unit) {
        uninterruptedTouchListeners.remove(listener)
    }

    /**
     * 为 photoPager 提供一个虚拟节点，用于无障碍播报
     */
    inner class PhotoPagerAccessibilityHelper(host: View) : ExploreByTouchHelper(host) {
        /**
         * Exposes one virtual view with id 0, which stands for the whole pager.
         */
        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>?) {
            virtualViewIds?.add(0)
        }

        override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
            // A click announces the immersive browsing hint only when immersion is explicitly
            // false; returning false reports the action as not handled.
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK &&
                sectionPage.pageViewModel.pageManagement.isUnderImmersionInteractive.value == false
            ) {
                photoPager.announceForAccessibility(
                    sectionPage.pageContext?.getString(R.string.photopage_talkback_immersive_browse)
                )
            }
            return false
        }

        override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            // The content description is video or image depending on the focus item, and the
            // bounds follow the current slot's visible rect.
            node.className = "com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection"
            val focusItemViewData = viewModel.dataLoading.focusItemViewData
            if (focusItemViewData != null && focusItemViewData.isVideo()) {
                node.contentDescription = sectionPage.pageContext?.getString(BasebizR.string.model_title_mediatype_video)
            } else {
                node.contentDescription = sectionPage.pageContext?.getString(BasebizR.string.base_media_type_image)
            }
            node.setBoundsInParent(photoPager.currentSlotVisibleRect)
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        }

        /**
         * Every touch point maps to the single virtual view 0.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int = 0
    }

    /**
     * 槽位手势回调：单击、双击、长按、缩放旋转及下滑退出
     */
    class PhotoSlotMotionCallback(
        pager: PhotoPager,
        private val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
        internal val interactiveParams: InteractiveParams = InteractiveParams(),
        private val isSwipeInterrupted: () -> Boolean,
        private val onSwipeInterrupting: (slot: Int, interrupting: Boolean) -> Boolean,
        private val onNotifyPageClicked: (slot: Int) -> Unit,
        private val onNotifyPageDoubleClicked: (slot: Int) -> Unit,
        private val onNotifyPageLongPressed: (slot: Int) -> Unit,
        internal val onNotifyPageAlphaChanged: (alpha: Float) -> Unit,
        private val onNotifyPageExit: (slot: Int, thumbnailRegion: Rect) -> Unit,
        private val onNotifyPageRotated: (slot: Int, degrees: Float) -> Unit,
        private val onNotifyPageSlideDown: (event: SlideDownEvent) -> Boolean,
        private val onNotifyScaleRotateBegin: (slot: Int) -> Unit,
    ) : PhotoPagerMotionCallback(pager) {

        /**
         * Shapes how the slide-down scale shrinks as the slide distance grows.
         */
        private val scaleInterpolator = DecelerateInterpolator()
        private val alphaInterpolator: PathInterpolator = slideInterpolator

        private var slideDownSlot: PhotoSlot? = null
        private var slideDownSlotIndex: Int = -1
        /**
         * The scale already applied in this gesture; each onSlideDown applies only the ratio to
         * the new scale. Example: current 0.8 and new 0.75 scale the control by 0.9375 around the
         * finger.
         */
        internal var currentSlideDownScale: Float = 1f
        private var animator: ValueAnimator? = null
        /**
         * The delayed pull-down finish report; a new slide-down begin cancels it.
         */
        private var slidingDownJob: Job? = null

        // 下滑开始时的沉浸态，下滑取消时恢复
        private var immersionModifiedCache: Boolean = false

        // 下滑结束时是否退出当前页面
        internal var canFinishPage: Boolean = true

        /**
         * Forwards each animated value to onNotifyPageAlphaChanged; values that are not Float are
         * ignored.
         */
        private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            (valueAnimator.animatedValue as? Float)?.let { onNotifyPageAlphaChanged(it) }
        }

        /**
         * Clamps value into the input range, turns it into a fraction and maps that through the
         * interpolator onto the output range.
         */
        private fun interpolateRange(
            value: Float,
            fromStart: Float,
            fromEnd: Float,
            toStart: Float,
            toEnd: Float,
            interpolator: Interpolator,
        ): Float {
            // Example: value 250 in 0 to 500 gives fraction 0.5; DecelerateInterpolator turns it
            // into 1 - 0.5² = 0.75, so the scale is 1 + (0.5 - 1) × 0.75 = 0.625; a value of 600
            // clamps to 500 and gives 0.5.
            val fraction = (value.coerceAtLeast(fromStart).coerceAtMost(fromEnd) - fromStart) / (fromEnd - fromStart)
            return (toEnd - toStart) * interpolator.getInterpolation(fraction) + toStart
        }

        /**
         * The previous animator is paused and detached, and the new one starts from its last
         * value, or from 1 when there was none, so alpha continues smoothly.
         */
        internal fun animateTo(value: Float, duration: Long) {
            animator?.pause()
            animator?.removeAllUpdateListeners()
            val startValue = (animator?.animatedValue as? Float) ?: 1f
            val newAnimator = ValueAnimator.ofFloat(startValue, value)
            newAnimator.addUpdateListener(animatorUpdateListener)
            newAnimator.duration = duration
            newAnimator.start()
            animator = newAnimator
        }

        override fun isSwipeInterrupted(): Boolean = isSwipeInterrupted.invoke()

        override fun onScaleRotateBegin(
            slot: Int,
            animControl: AnimationControl,
            focusX: Float,
            focusY: Float,
            focusDeltaX: Float,
            focusDeltaY: Float,
            scaleFactor: Float,
            radiansDelta: Float,
        ): Boolean {
            GLog.d(TAG, "[onScaleRotateBegin] Slot:$slot")
            // Listeners hear about the gesture before the base class handles it.
            onNotifyScaleRotateBegin(slot)
            return super.onScaleRotateBegin(slot, animControl, focusX, focusY, focusDeltaX, focusDeltaY, scaleFactor, radiansDelta)
        }

        override fun onScaleRotateEnd(
            slot: Int,
            animControl: AnimationControl,
            focusX: Float,
            focusY: Float,
            focusDeltaX: Float,
            focusDeltaY: Float,
            scaleFactor: Float,
            radiansDelta: Float,
        ): Boolean {
            // The final scales are combined with mix; a result outside the zoom bounds gives a
            // weak vibration. Base handling is not called and the gesture is always reported as
            // consumed.
            val scale = mix(animControl.finalPose.scaleX, animControl.finalPose.scaleY)
            if (scale < animControl.onGetMinZoomScale() || scale > animControl.onGetMaxZoomScale()) {
                GLog.d(TAG) { "[onScaleRotateEnd] zoom out of range, scale=$scale, control: $animControl" }
                VibratorUtils.vibrate(
                    ContextGetter.context,
                    VibratorUtils.EffectType.VIBRATE_TYPE_CUSTOMIZED_WEAK,
                )
            }
            sectionPage.pageViewModel.track.trackGestureClick(gestureType = "twoFingerPhoto")
            return true
        }

        override fun onSlideDown(
            slot: Int,
            animControl: AnimationControl,
            eventStart: MotionEvent,
            eventEnd: MotionEvent,
            axisDistance: PhotoMotionCallback.AxisDistance,
        ): Matrix {
            // Only the slot that began the slide-down is handled; others return an empty matrix.
            if (slideDownSlotIndex != slot) {
                return Matrix.emptyMatrix()
            }
            // When a slide-down listener consumes the event, the slot only follows the finger
            // vertically, with no scale, alpha or finish decision.
            if (onNotifyPageSlideDown(SlideDownEvent.SlidingDown(eventStart, eventEnd))) {
                animControl.scroll(0f, -axisDistance.distanceY)
                return Matrix.emptyMatrix()
            }
            if (slideDownSlot != null) {
                val slideDistance = eventEnd.y - eventStart.y
                // Finishing stays allowed only while axisDistance.distanceY is at most
                // cancelSlideDistance, 1 by default, so the last move decides whether the end
                // exits or snaps back.
                val applySlideDown = { scale: Float, alpha: Float ->
                    canFinishPage = axisDistance.distanceY <= interactiveParams.cancelSlideDistance
                    animControl.scroll(0f, -axisDistance.distanceY)
                    animControl.scale(scale / currentSlideDownScale, eventEnd.x, eventEnd.y)
                    currentSlideDownScale = scale
                    onNotifyPageAlphaChanged(alpha)
                }
                // By default, a slide of 0 to 500 pixels shrinks the scale from 1 to 0.5, easing
                // through scaleInterpolator.
                val scale = interpolateRange(
                    slideDistance,
                    interactiveParams.slideInteractiveScaleLower,
                    interactiveParams.slideInteractiveScaleUpper,
                    interactiveParams.outScaleRangeLower,
                    interactiveParams.outScaleRangeUpper,
                    scaleInterpolator
                )
                // By default, a slide of 0 to 300 pixels fades the background alpha from 1 to 0,
                // so it reaches 0 before the scale reaches its limit.
                val alpha = interpolateRange(
                    slideDistance,
                    interactiveParams.slideInteractiveAlphaLower,
                    interactiveParams.slideInteractiveAlphaUpper,
                    interactiveParams.outAlphaRangeLower,
                    interactiveParams.outAlphaRangeUpper,
                    alphaInterpolator
                )
                applySlideDown(scale, alpha)
            }
            return Matrix.emptyMatrix()
        }

        /**
         * The slot index is recorded only when a PhotoSlot is found, and damping is turned off so
         * the slot follows the finger directly. A listener that consumes the begin skips the rest;
         * otherwise immersion is cached and forced on, and parents are notified.
         */
        override fun onSlideDownBegin(slot: Int, animControl: AnimationControl): Boolean {
            val photoSlot = pager.findPhotoSlotBySlot(slot)
            if (photoSlot != null) {
                slideDownSlotIndex = slot
                animControl.isScrollDampingEnabled = false
                animControl.isScaleDampingEnabled = false
                if (onNotifyPageSlideDown(SlideDownEvent.SlideDownBegin)) {
                    return true
                }
                canFinishPage = true
                // Starts alpha back toward 1 over 300 ms, which also stops any alpha animation
                // still running from an earlier gesture.
                animateTo(1f, 300L)
                val pageManagement = sectionPage.pageViewModel.pageManagement
                immersionModifiedCache = pageManagement.isUnderImmersionInteractive.value ?: false
                // 强制进入沉浸态
                pageManagement.changeImmersionInteractive(true)
                // 取消上一次下滑结束的任务
                slidingDownJob?.cancel()
                // 下滑开始，通知父页面
                sectionPage.pageViewModel.inputArguments.transition.value?.let { transition ->
                    ApiDmManager.getMainDM().onPullDownStart(transition.positionControllerKey, slot)
                }
                pageManagement.notifySlideEvent(PhotoPageManagementViewModel.SlideEvent.SlideDownBegin)
            }
            slideDownSlot = photoSlot
            return true
        }

        override fun onSlideDownEnd(slot: Int, animControl: AnimationControl) {
            // Damping is restored before listeners are asked, so even a taken-over gesture gets
            // its damping back.
            if (slideDownSlotIndex != slot) return
            animControl.isScrollDampingEnabled = true
            animControl.isScaleDampingEnabled = true
            if (onNotifyPageSlideDown(SlideDownEvent.SlideDownEnd)) return

            currentSlideDownScale = 1f
            val pageManagement = sectionPage.pageViewModel.pageManagement
            // On finish, the exit runs after a post using the slot's visible rect; on cancel, the
            // slot snaps back and the cached immersion state is restored.
            if (canFinishPage) {
                pager.post {
                    val region = Rect()
                    slideDownSlot?.getRendererVisibleRect(region)
                    onNotifyPageExit(slot, region)
                }
                animControl.abortAnimation()
                pageManagement.notifySlideEvent(PhotoPageManagementViewModel.SlideEvent.SlideDownEnd)
                sectionPage.pageViewModel.track.trackGestureClick(gestureType = "downFinish")
            } else {
                // 下滑被取消，恢复原位并恢复沉浸态
                animControl.snapback()
                animateTo(1f, 300L)
                pageManagement.changeImmersionInteractive(immersionModifiedCache)
                pageManagement.notifySlideEvent(PhotoPageManagementViewModel.SlideEvent.SlideDownCancel)
            }

            // 等待退出动画的缩略图时长后，通知父页面下滑结束
            slidingDownJob = sectionPage.pageLifecycle.coroutineScope.launch(Dispatchers.Main) {
                GTrace.traceBegin("PhotoPagerSection.notifyParentPageAppearFocusThumbnail")
                val thumbnailPositions: AnimationKeyParams<Rect>? =
                    sectionPage.pageViewModel.inputArguments.transition.value?.exitTransition?.thumbnailPositions
                // Waits for the exit thumbnail duration, or 0 when there is no exit transition;
                // canFinishPage is read after the wait and sent with the slot to the pull-down
                // finish call.
                delay(thumbnailPositions?.duration ?: 0L)
                if (isActive) {
                    val finished: Boolean = canFinishPage
                    sectionPage.pageViewModel.inputArguments.transition.value?.let { transition ->
                        ApiDmManager.getMainDM().onPullDownFinish(transition.positionControllerKey, slot, finished)
                    }
                }
                GTrace.traceEnd()
            }
        }

        override fun onSlotDoubleTap(slot: Int): Boolean {
            GLog.d(TAG, "[onSlotDoubleTap] Slot: $slot")
            GTrace.traceBegin("PhotoPagerSection.onSlotDoubleTap")
            // Only the selected slot counts; the double-click is tracked whether or not it was
            // consumed.
            val result: Boolean = pager.currentSelection == slot
            if (result) {
                onNotifyPageDoubleClicked(slot)
            }
            GTrace.traceEnd()
            sectionPage.pageViewModel.track.trackGestureClick(gestureType = "doubleClickPhoto")
            return result
        }

        override fun onSlotLongTap(slot: Int) {
            GLog.d(TAG, "[onSlotLongTap] Slot: $slot")
            onNotifyPageLongPressed(slot)
        }

        override fun onSlotRotated(slot: Int, degrees: Float) {
            onNotifyPageRotated(slot, degrees)
        }

        override fun onSlotSingleTap(slot: Int): Boolean {
            GLog.d(TAG, "[onSlotSingleTap] Slot: $slot")
            GTrace.traceBegin("PhotoPagerSection.onSlotSingleTap")
            // A tap on a slot that is not selected is not consumed and reaches no listener.
            val result = pager.currentSelection == slot
            if (result) {
                onNotifyPageClicked(slot)
            }
            GTrace.traceEnd()
            return result
        }

        override fun onSwipeInterrupting(slot: Int, interrupting: Boolean): Boolean =
            onSwipeInterrupting.invoke(slot, interrupting)

        /**
         * Every step of a scale or rotate is consumed without calling the base class.
         */
        override fun onScaleRotate(
            slot: Int,
            animControl: AnimationControl,
            focusX: Float,
            focusY: Float,
            focusDeltaX: Float,
            focusDeltaY: Float,
            scaleFactor: Float,
            radiansDelta: Float,
        ): Boolean = true

        /**
         * Distances are in the pixel units of MotionEvent y; the scale and alpha ranges map those
         * distances as traced in interpolateRange.
         */
        data class InteractiveParams(
            val slideInteractiveScaleLower: Float = 0f,
            val slideInteractiveScaleUpper: Float = 500f,
            val slideInteractiveAlphaLower: Float = 0f,
            val slideInteractiveAlphaUpper: Float = 300f,
            val cancelSlideDistance: Float = 1f,
            val outScaleRangeLower: Float = 1f,
            val outScaleRangeUpper: Float = 0.5f,
            val outAlphaRangeLower: Float = 1f,
            val outAlphaRangeUpper: Float = 0f
        )
    }

    /**
     * 槽位批量变化事件回调
     */
    interface ISlotBatchEventCallback {
        /**
         * Called once after each incremental batch; full updates call slotBatchSetChanged instead.
         */
        fun slotBatchEventFinished() {
        }

        fun slotBatchInserted(start: Int, count: Int)

        fun slotBatchInvalidate(start: Int, count: Int)

        fun slotBatchMoved(from: Int, to: Int)

        fun slotBatchRemoved(start: Int, count: Int)

        /**
         * Stands in for all per-item events when the whole data set is replaced.
         */
        fun slotBatchSetChanged()
    }

    /** 将数据集的增量变化分发给监听者和 adapter */
    inner class SlotBatchUpdateCallback : ListUpdateCallback {
        /**
         * Fires one invalidate event for the whole range, then invalidates each slot in the
         * adapter. Example: position 3 with count 2 invalidates slots 3 and 4.
         */
        override fun onChanged(position: Int, count: Int) {
            GLog.d(TAG) { "[onChanged] data between $position is changed, count:$count" }
            fireSlotBatchInvalidateEvent(position, count)
            for (i in 0 until count) {
                photoPageAdapter.notifySlotInvalidate(position + i)
            }
        }

        /**
         * Callbacks hear of the insert before the adapter shifts its slots.
         */
        override fun onInserted(position: Int, count: Int) {
            GLog.d(TAG) { "[onInserted] the [$position] insert [$count]" }
            fireSlotBatchInsertedEvent(position, count)
            photoPageAdapter.notifySlotBatchInserted(position, count)
        }

        /**
         * Same order for moves: callbacks first, then the adapter.
         */
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            GLog.d(TAG) { "[onMoved] move [$fromPosition] to [$toPosition]" }
            fireSlotBatchMovedEvent(fromPosition, toPosition)
            photoPageAdapter.notifySlotMoved(fromPosition, toPosition)
        }

        /**
         * Same order for removals: callbacks first, then the adapter.
         */
        override fun onRemoved(position: Int, count: Int) {
            GLog.d(TAG) { "[onRemoved] the [$position] removed [$count]" }
            fireSlotBatchRemovedEvent(position, count)
            photoPageAdapter.notifySlotBatchRemoved(position, count)
        }
    }

    /**
     * 页面转场时控制 photoPager 的透明度
     */
    inner class PhotoPagerPageTransitionAdapter : PageTransitionAdapter() {
        /**
         * Every ending, whether finished or cancelled, restores full alpha, so the pager is never
         * left hidden.
         */
        override fun onEnterTransitionCancel() {
            photoPager.alpha = 1f
        }

        override fun onEnterTransitionEnd() {
            photoPager.alpha = 1f
        }

        override fun onEnterTransitionStart() {
            // Posted, so the pager becomes opaque only after the current message has run.
            photoPager.post { photoPager.alpha = 1f }
        }

        override fun onExitTransitionCancel() {
            photoPager.alpha = 1f
        }

        override fun onExitTransitionEnd() {
            photoPager.alpha = 1f
        }

        override fun onExitTransitionStart() {
            // The pager is hidden for the exit transition and shown again on its end or cancel.
            photoPager.alpha = 0f
        }
    }

    /**
     * 焦点槽位的变换姿态
     */
    data class SlotTransformPose(
        val pivotX: Float,
        val pivotY: Float,
        val scaleX: Float,
        val scaleY: Float,
        val positionX: Float,
        val positionY: Float,
        val angle: Float,
        val minScale: Float,
        val maxScale: Float,
        val pageWidth: Int,
        val pageHeight: Int,
        val slotWidth: Int,
        val slotHeight: Int,
        val isAnimating: Boolean = false,
        val currentAabb: RectF
    ) {
        /**
         * 姿态中的数值均有效时才能转换为矩阵
         */
        fun canConvertMatrix(): Boolean {
            // Fields are checked in order, and the first NaN found is logged and returns false;
            // minScale, maxScale and the sizes are not checked.
            if (scaleX.isNaN() || scaleY.isNaN()) {
                GLog.w(TAG) { "[canConvertMatrix] scale is NaN" }
                return false
            }
            if (angle.isNaN()) {
                GLog.w(TAG) { "[canConvertMatrix] angle is NaN" }
                return false
            }
            if (positionX.isNaN() || positionY.isNaN()) {
                GLog.w(TAG) { "[canConvertMatrix] position is NaN" }
                return false
            }
            if (pivotX.isNaN() || pivotY.isNaN()) {
                GLog.w(TAG) { "[canConvertMatrix] pivot is NaN" }
                return false
            }
            return true
        }
    }
}
