/*
 * Shows a temporary preview image over the photo pager while the page picked through the thumbnail
 * strip has not rendered yet, and hides it once rendering catches up. Coordinator events drive
 * tryAppearPreviewMask and tryDisappearPreviewMask. Appearing goes through updateMaskTarget into
 * updatePreviewMaskContent, which asks the collaborator for content and passes the result to
 * applyPreviewContent; that method then starts any pending load or rechecks hiding. The position
 * fields (loading, pending, loaded, target) are shared across these methods and use -1 for none.
 * onContract attaches the listener, flow collection and touch handler, and onDecontract detaches
 * them.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.preview

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.widget.ImageView
import com.oplus.aiunit.vision.PreviewMaskRunnable
import com.oplus.aiunit.vision.SwitchTouchListener
import com.oplus.gallery.business.coordinate.Contract
import com.oplus.gallery.business.coordinate.Coordinator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoPagerContract
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/*
 * 用于展示切换图片时，目标图片内容未加载完成的临时预览 遮罩View
 */
class PreviewMaskContract(
    id: String = "PreviewMaskContract",
    internal val previewMaskView: ImageView,
    thumbLinePreviewMaskCollaborator: IThumbLinePreviewMaskCollaborator
) : Contract<PhotoThumbLineCoordinator.PhotoCoordinatorState>(id) {
    /**
     * Every content load, unload, rendering-status query and freeze request in this class goes
     * through this collaborator.
     */
    private val collaborator = thumbLinePreviewMaskCollaborator

    interface IThumbLinePreviewMaskCollaborator {
        /**
         * 获取指定位置 和 ID 的媒体对应的单元格hint信息
         */
        fun getFocusHintDrawable(position: Int, id: String): Drawable?

        /**
         * [requestFreezePhoto]
         * * @param operation [PageOperationState] 表示操作类型
         */
        fun requestFreezePhoto(operation: PageOperationState)

        /**
         * 加载当前位置预览内容
         */
        fun loadPreviewContent(position : Int, onLoadFinished: (Drawable?) -> Unit)

        /**
         * 卸载之前加载的预览内容
         */
        fun unloadPreviewContent(position: Int, drawable: Drawable?)

        /**
         * Callers in this class treat a position as ready when the result contains ContentReady or
         * ThumbnailReady.
         */
        fun getRenderingStatus(position: Int): PhotoSlot.RenderingStatus

        /**
         * Called in onContract with renderingStatusObserver, which rechecks hiding when the target
         * position's status changes.
         */
        fun registerRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener)

        /**
         * Called in onDecontract with the same observer instance that was registered.
         */
        fun unregisterRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener)

        /**
         * 获取当前选中position
         */
        fun getSelectedPosition() : Int

        /**
         * 获取diff的焦点viewData
         */
        fun getDiffedFocusViewData() : Flow<DiffedPhotoItemViewData>

        /**
         * Called in applyPreviewContent after the spec is reset, so an override set here decides
         * the view's scaleType and scale for that content.
         */
        fun overridePreviewPresentationSpecIfNeed(position: Int, spec: PreviewPresentationSpec)
    }

    /**
     * Holds the view size and an optional content scale. With no scale (NaN) the view uses
     * FIT_CENTER at scale 1. Any other value gives CENTER_INSIDE with both axes scaled, e.g. 0.8
     * gives CENTER_INSIDE with scaleX = scaleY = 0.8.
     */
    class PreviewPresentationSpec {
        var displaySize = Size(0, 0)
            private set
        /**
         * NaN marks "no override" and is tested with isNaN, since NaN never compares equal to
         * itself.
         */
        private var contentScale = Float.NaN

        val scaleType: ImageView.ScaleType
            get() {
                return if (contentScale.isNaN()) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_INSIDE
                }
            }

        val scaleX: Float
            get() {
                return if (contentScale.isNaN()) {
                    1f
                } else {
                    contentScale
                }
            }

        val scaleY: Float
            get() {
                return if (contentScale.isNaN()) {
                    1f
                } else {
                    contentScale
                }
            }

        /**
         * The default argument restores NaN; applyPreviewContent calls it with no argument each
         * time so a previous override does not carry over to new content.
         */
        internal fun updateContentScale(scale: Float = Float.NaN) {
            contentScale = scale
        }

        internal fun updateDisplaySize(width: Int, height: Int) {
            // A new Size is only allocated when either dimension changed.
            if (width == displaySize.width && height == displaySize.height) return
            displaySize = Size(width, height)
        }
    }

    /**
     * 预览遮罩内容状态描述
     */
    internal var loadingPosition = -1 // 当前正在加载的位置，-1表示没有加载任何图
    /**
     * Holds the next position to load once the in-flight load finishes; a newer request overwrites
     * it.
     */
    private var pendingPosition = -1 // loading期间待处理的位置，-1表示没有
    internal var loadedPosition = -1 // 已经加载成功的位置，-1表示没有
    private var loadedDrawable: Drawable? = null // 已经加载成功的drawable，用于回收
    /**
     * Set true only in tryAppearPreviewMask and false only in hideMask; when false,
     * tryDisappearPreviewMask only adjusts the freeze state.
     */
    private var isMaskPresenting = false
    /**
     * Also moved directly by JumpPositionUpdateEvent, which changes what counts as the target
     * without starting a load.
     */
    private var targetPosition = -1 // 当前预览遮罩的位置，-1表示没有遮罩
    /**
     * Delayed (100 ms) task that makes the view GONE; cleared or cancelled whenever
     * updateMaskTarget runs again.
     */
    private var hideMaskTask: Runnable? = null
    /**
     * Kept so updateMaskTarget can adopt this content as loaded again if the mask reappears before
     * the delayed hide runs.
     */
    private var hidingPosition = -1 // 延迟隐藏任务待卸载的位置
    private var hidingDrawable: Drawable? = null // 延迟隐藏任务待卸载的drawable
    private var isJumping = false // 用于标识当前是否正在跳转中间位置，按下背景点击跳转或者按下单元格跳转

    /**
     * Last state sent to requestFreezePhoto; it starts as NoneOperation, so an initial
     * NoneOperation request is never sent.
     */
    private var currentOperation: PageOperationState = PageOperationState.NoneOperation

    /**
     * A single spec instance is created on first use in applyPreviewContent and reused for every
     * later content.
     */
    private val presentationSpecLazy: Lazy<PreviewPresentationSpec> = lazy {
        PreviewPresentationSpec()
    }

    private fun getPresentationSpec(): PreviewPresentationSpec = presentationSpecLazy.value

    private val renderingStatusObserver = RenderingStatusObserver()
    private var focusCollectJob: Job? = null
    /**
     * The emitted value is not read here; each non-null emission triggers a GTrace.trace call with
     * an action built on this contract.
     */
    private val diffedFocusCollector = FlowCollector<DiffedPhotoItemViewData> {
        GTrace.trace(DiffedFocusViewDataSupplier, MaskResetAction(this@PreviewMaskContract))
    }

    /**
     * These ids are the ones later looked up through coordinator.getContractStateById.
     */
    override fun dependency(): List<String> {
        return listOf("contract_id_thumb_line", "contract_id_photo_pager")
    }

    override fun onCoordinateState() {
    }

    /**
     * The collection job runs on Main.immediate in AppScope and is kept so onDecontract can cancel
     * it.
     */
    override fun onContract() {
        collaborator.registerRenderingStatusListener(renderingStatusObserver)
        focusCollectJob = AppScope.launch(Dispatchers.Main.immediate) {
            collaborator.getDiffedFocusViewData().collectNotNull(diffedFocusCollector)
        }
        // Touch handling on the mask view is delegated here and removed again in onDecontract.
        previewMaskView.setOnTouchListener(SwitchTouchListener(this, 4))
    }

    /**
     * Each event kind either shows the mask, moves its target or checks whether it can be hidden.
     */
    override fun onCoordinateEvent(event: Coordinator.CoordinateEvent) {
        GLog.d(TAG) { "[onCoordinateEvent] event=$event" }
        if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.FocusHintEvent) {
            // 焦点hint事件，需要显示对应hint
            val focusHintDrawable = collaborator.getFocusHintDrawable(event.position, event.id)
            // Without a hint drawable no mask is shown, and isJumping is left as it was.
            if (focusHintDrawable == null) {
                GLog.w(TAG) { "[onCoordinateEvent] FocusHintEvent received , skip appear mask cause drawable is null" }
                return
            }
            isJumping = false
            // needFreezePhoto = false maps to NoneOperation, so showing a hint does not freeze
            // pager operations.
            tryAppearPreviewMask(event.position, focusHintDrawable, isForce = true, needFreezePhoto = false)
        } else if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.JumpPositionStartEvent) {
            // 按下背景点击跳转或者按下单元格跳转开始，需要显示预览遮罩
            isJumping = true
            // Forced, so the mask appears even when the thumbnail strip is not scrolling;
            // isJumping picks the jump variant of the freeze state.
            tryAppearPreviewMask(event.targetPosition, isForce = true)
        } else if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.JumpPositionUpdateEvent) {
            // 更新当前跳转位置目标
            targetPosition = event.targetPosition
        } else if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.JumpPositionEndEvent) {
            // 按下背景点击跳转或者按下单元格跳转结束，检查此时是否需要隐藏预览遮罩
            isJumping = false
            // Not forced, so the mask stays until the target has content or is rendered.
            tryDisappearPreviewMask()
        } else if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.CenterPositionChangedEvent) {
            // 中间位置变化时， 需要重新请求原图内容
            val needIgnore = isJumping || isPhotoPagerScrolling()
            // Centre changes caused by a jump or by swiping the pager itself do not start a
            // preview load here.
            if (!needIgnore) {
                tryAppearPreviewMask(event.newPosition, isForce = false)
            }
        } else if (event is PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent.ScrollStateChangedEvent) {
            // 缩略图滚动状态变化时
            if (event.trigger == "contract_id_thumb_line") {
                // Only scroll-state changes raised by the thumbnail strip itself end a jump.
                isJumping = false
                // Not forced: hiding still depends on scroll state and on the target's rendering
                // status.
                tryDisappearPreviewMask(false)
            }
        }
    }

    /**
     * Undoes each registration made in onContract.
     */
    override fun onDecontract() {
        collaborator.unregisterRenderingStatusListener(renderingStatusObserver)
        focusCollectJob?.cancel()
        focusCollectJob = null
        previewMaskView.setOnTouchListener(null)
    }

    /**
     * [tryAppearPreviewMask]
     * 尝试显示当前预览遮罩, 相关时机如下：
     * 1. focusHint变化时 (isForce为true， 直接显示)
     * 2. 跳转开始时 (isForce为true， 直接显示)
     * 3. 中间位置变化时 (isForce为false，缩略图没有滚动到新位置时不显示)
     *
     * @param position 当前预览遮罩的位置
     * @param hintDrawable hint信息，需要展示出来
     * @param isForce 是否强制展示，忽略后续判定
     * @param needFreezePhoto 是否需要冻结大图的部分操作
     */
    private fun tryAppearPreviewMask(position: Int, hintDrawable: Drawable? = null, isForce: Boolean = false, needFreezePhoto: Boolean = true) {
        // Skips unless the strip is scrolling towards a new position. For example, scrolling with
        // target 5 and position 6 gives false, so the call proceeds; when not scrolling it gives
        // true, so only forced calls proceed.
        val shouldSkipAppear = !(isThumbLineScrolling() && targetPosition != position)
        GLog.d(TAG) { "[tryAppearPreviewMask] isForce=$isForce, position=[$targetPosition --> $position], shouldSkip=$shouldSkipAppear" }
        // Forced calls ignore the check.
        if (!isForce && shouldSkipAppear) return
        updateMaskTarget(position, hintDrawable)
        // Both freeze variants leave the data-loading flags out of SuppressAll. While jumping,
        // DisableMenuAll is also removed, so menus stay enabled.
        val opState = if (needFreezePhoto) {
            if (isJumping) {
                PageOperationState.SuppressAll
                    .minus(PageOperationState.DisableMenuAll)
                    .minus(PageOperationState.DisableDataInForeground)
                    .minus(PageOperationState.DisableDataAll)
            } else {
                PageOperationState.SuppressAll
                    .minus(PageOperationState.DisableDataInForeground)
                    .minus(PageOperationState.DisableDataAll)
            }
        } else {
            PageOperationState.NoneOperation
        }
        // A request goes to the collaborator only when the state differs from the last one sent.
        updatePhotoFreezeStatus(opState)
        isMaskPresenting = true
    }

    /**
     * 检查是否可能需要隐藏预览遮罩
     *
     * @param isForce 主动强制隐藏
     */
    internal fun tryDisappearPreviewMask(isForce: Boolean = false) {
        // When no mask is shown, only the freeze state is fixed: it stays suppressed during a
        // strip scroll and is cleared otherwise.
        if (!isMaskPresenting) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] ignore, not presenting, target=$targetPosition, isThumbLineScrolling=${isThumbLineScrolling()}" }
            val opState = when {
                isThumbLineScrolling() -> {
                    PageOperationState.SuppressAll
                        .minus(PageOperationState.DisableDataInForeground)
                        .minus(PageOperationState.DisableDataAll)
                }

                else -> PageOperationState.NoneOperation
            }
            updatePhotoFreezeStatus(opState)
            return
        }
        // A forced hide skips every scroll and readiness check below.
        if (isForce) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] force, target=$targetPosition" }
            hideMask()
            return
        }

        // 缩略图滚动过程中，不需要隐藏
        if (isThumbLineScrolling()) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] ignore, isThumbLineScrolling, target=$targetPosition" }
            return
        }

        val focusPosition = getThumbLineCurrentPosition()
        // Counts as a mismatch only when both positions are valid and differ.
        val isTargetNotEqualsFocusPosition = isValidPosition(focusPosition)
                && isValidPosition(targetPosition)
                && focusPosition != targetPosition
        // With nothing loaded, the mask is kept while the target is not rendered or focus differs
        // from the target. For example, loaded -1 with target 7 not rendered returns here without
        // touching the freeze state.
        if (!isValidPosition(loadedPosition) && (!isTargetRenderingReady() || isTargetNotEqualsFocusPosition)) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] ignore, no content, target=$targetPosition " +
                    ", isTargetRenderingReady : ${isTargetRenderingReady()} " +
                    ", isTargetNotEqualsFocusPosition : $isTargetNotEqualsFocusPosition" }
            return
        }
        // The mask stays up; while the view is visible, the freeze state is reduced to functional
        // and intelligent-function limits.
        if (isTargetNotEqualsFocusPosition) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] ignore, focus not equals target, focus=$focusPosition, target=$targetPosition" }
            updatePhotoFreezeStatus(if (previewMaskView.visibility == View.VISIBLE) {
                PageOperationState.DisableFunctionalAll
                    .plus(PageOperationState.DisableIntelliFunc)
            }else{
                PageOperationState.NoneOperation
            })
            return
        }

        // The same reduced freeze state is applied while waiting for the target to render.
        if (!isTargetRenderingReady()) {
            GLog.d(TAG) { "[tryDisappearPreviewMask] ignore, isTargetRenderingNotReady, target=$targetPosition" }
            updatePhotoFreezeStatus(if (previewMaskView.visibility == View.VISIBLE) {
                PageOperationState.DisableFunctionalAll
                    .plus(PageOperationState.DisableIntelliFunc)
            }else{
                PageOperationState.NoneOperation
            })
            return
        }

        GLog.d(TAG) { "[tryDisappearPreviewMask] disappear, target=$targetPosition" }
        hideMask()
    }

    /**
     * [hideMask] : 将预览内容隐藏
     */
    private fun hideMask() {
        // Passing -1 schedules the delayed hide and resets the loading state. The view is still
        // VISIBLE at this point, so the reduced freeze state is normally chosen; the delayed task
        // later sets NoneOperation.
        updateMaskTarget(-1, null)
        updatePhotoFreezeStatus(if (previewMaskView.visibility == View.VISIBLE) {
            PageOperationState.DisableFunctionalAll
                .plus(PageOperationState.DisableIntelliFunc)
        }else{
            PageOperationState.NoneOperation
        })
        isMaskPresenting = false
    }

    /**
     * 操作状态变化时，请求冻结大图对应操作
     */
    private fun updatePhotoFreezeStatus(operation: PageOperationState) {
        // currentOperation only changes after the request is sent, so repeated identical states
        // cost nothing.
        if (currentOperation != operation) {
            GLog.d(TAG) { "[updatePhotoFreezeStatus] operation=$operation" }
            collaborator.requestFreezePhoto(operation)
            currentOperation = operation
        }
    }

    /**
     * [updateMaskTarget]
     * 更新内部状态, 当targetPosition更新时, 更新view可视性, 刷新内容
     * @param position 当前预览遮罩的目标位置，用于和外部作比较，判定状态转化时机
     * @param hintDrawable hint信息，需要展示出来
     */
    private fun updateMaskTarget(position: Int, hintDrawable: Drawable?) {
        // With a delayed hide pending and nothing loaded (the reset in updatePreviewMaskContent
        // cleared it), the content the task would have unloaded becomes the loaded content again,
        // because the task is cancelled just below.
        if (hideMaskTask != null && !isValidPosition(loadedPosition)) {
            loadedPosition = hidingPosition
            loadedDrawable = hidingDrawable
        }
        // Cancelling here keeps a quick reappear from being hidden by an older task.
        previewMaskView.rootView.removeCallbacks(hideMaskTask)
        hideMaskTask = null
        targetPosition = position
        if (isValidPosition(targetPosition)) {
            previewMaskView.visibility = View.VISIBLE
        } else {
            // Captured into locals so the task unloads the content that was shown when it was
            // scheduled, whatever the fields hold later.
            val oldPosition = loadedPosition
            val oldDrawable = loadedDrawable
            hidingPosition = oldPosition
            hidingDrawable = oldDrawable
            hideMaskTask = object : Runnable {
                override fun run() {
                    // The field is cleared only if it still refers to this task and not to a newer
                    // one.
                    if (hideMaskTask == this) {
                        hideMaskTask = null
                    }
                    previewMaskView.visibility = View.GONE
                    previewMaskView.setImageDrawable(null)
                    previewMaskView.setBackgroundColor(Color.TRANSPARENT)
                    updatePhotoFreezeStatus(PageOperationState.NoneOperation)
                    // delay remove drawable
                    if (isValidPosition(oldPosition)) {
                        collaborator.unloadPreviewContent(oldPosition, oldDrawable)
                    }
                }
            }
            // Posted through the root view with animation timing, so the view stays visible for
            // about 100 ms before going away.
            previewMaskView.rootView.postOnAnimationDelayed(hideMaskTask, 100)
        }
        // Always called, including with -1, which resets all loading state.
        updatePreviewMaskContent(position, hintDrawable)
    }

    /**
     * [updatePreviewMaskContent]
     * 当前预览遮罩对应内容加载，状态变化
     * @param position 当前预览遮罩需要展示的位置
     * @param hintDrawable hint信息，需要展示出来
     */
    private fun updatePreviewMaskContent(position: Int, hintDrawable: Drawable?) {
        // Captured before the reset so an in-flight load can still be cancelled by position.
        val loadingLast = loadingPosition
        // position为无效值，表示当前没有内容目标，即时结束所有的状态，重置数据
        if (!isValidPosition(position)) {
            // No target means the timed tasks from the last load are no longer needed.
            cancelHideTimeouts()
            loadingPosition = -1
            pendingPosition = -1
            loadedPosition = -1
            loadedDrawable = null
            if (isValidPosition(loadingLast)) {
                // 当前正处于加载中，需要取消加载任务
                collaborator.unloadPreviewContent(loadingLast, null)
            }
            return
        }
        // A hint is shown at once and replaces any in-flight load. loadingPosition is set to the
        // target so applyPreviewContent accepts the hint.
        if (hintDrawable != null) {
            // 当前有hint信息，需要展示出来
            pendingPosition = -1
            loadingPosition = -1
            if (isValidPosition(loadingLast)) {
                // 当前正处于加载中，需要取消加载任务
                collaborator.unloadPreviewContent(loadingLast, null)
            }
            GLog.d(TAG) { "[updatePreviewMaskContent] setup, drawable, position=$position" }
            loadingPosition = position
            applyPreviewContent(position, hintDrawable)
            return
        }
        // 需要加载原图，除了基本操作，遇到loading的情况，需要遵循原图加载流程，等待当前原图加载结束之后再加载
        if (loadingPosition == position) {
            // 位置一样，即状态一样，直接忽略
            GLog.d(TAG) { "[updatePreviewMaskContent] ignore, loading, position=$position" }
            // A repeat request for the position already loading is dropped.
            return
        }
        // Only one load runs at a time. For example, requests for 3, 4 and 5 while 2 loads leave
        // only 5 pending.
        if (isValidPosition(loadingPosition)) {
            // 不一样，之前有内容正在加载，等待当前加载结束之后再处理
            pendingPosition = position
            GLog.d(TAG) { "[updatePreviewMaskContent] delay, last not loaded, position=$position" }
            return
        }
        // 需要进一步处理内容加载
        loadingPosition = position
        // Starting a load clears any pending position and restarts both timed tasks.
        pendingPosition = -1
        cancelHideTimeouts()
        scheduleHideTimeouts()
        // The callback may arrive later; applyPreviewContent drops it if another position has
        // taken over meanwhile.
        collaborator.loadPreviewContent(position) {
            applyPreviewContent(position, it)
        }
    }

    /**
     * [applyPreviewContent] : 展示预览内容，并将实际内容赋值, 处理已加载图和下次待加载之间的关系流程
     */
    private fun applyPreviewContent(position: Int, drawable: Drawable?) {
        // A result for a position no longer loading is released straight back to the collaborator.
        if (position != loadingPosition) {
            // 加载ready的时候发现已经不是当前加载的位置了，直接释放
            collaborator.unloadPreviewContent(position, drawable)
            return
        }
        // A null drawable from a load leaves the previous content on screen but still ends the
        // load below.
        if (drawable != null || position == -1) {
            cancelHideTimeouts()
            scheduleHideTimeouts()
            previewMaskView.setBackgroundColor(Color.BLACK)
            previewMaskView.setImageDrawable(drawable)
            // The current view size is stored before the override hook runs, so the collaborator
            // can use it.
            getPresentationSpec().updateDisplaySize(previewMaskView.width, previewMaskView.height)
            getPresentationSpec().updateContentScale()
            collaborator.overridePreviewPresentationSpecIfNeed(position, getPresentationSpec())
            previewMaskView.scaleType = getPresentationSpec().scaleType
            previewMaskView.scaleX = getPresentationSpec().scaleX
            previewMaskView.scaleY = getPresentationSpec().scaleY

            // 如果有老的unload
            val lastPos = loadedPosition
            // The previous content is released only when it belonged to another position.
            if (lastPos != position) {
                collaborator.unloadPreviewContent(lastPos, loadedDrawable)
            }
            // 更新loaded信息
            loadedPosition = position
            loadedDrawable = drawable
        }
        // The load is finished either way; a pending position starts next, otherwise hiding is
        // rechecked.
        loadingPosition = -1
        if (isValidPosition(pendingPosition)) {
            val nextPosition = pendingPosition
            this.pendingPosition = -1
            // 存在待处理的加载，继续加载
            updatePreviewMaskContent(nextPosition, null)
        } else {
            // 没有待处理的加载，检查是否隐藏预览
            tryDisappearPreviewMask(false)
        }
    }

    /**
     * Only -1 is treated as invalid.
     */
    private fun isValidPosition(position: Int): Boolean = position != -1

    /**
     * Two timed tasks are posted through the root view after each content change; callers run
     * cancelHideTimeouts first, so only one pair stays pending.
     */
    private fun scheduleHideTimeouts() {
        previewMaskView.rootView.postOnAnimationDelayed(longDelayTask, 2000)
        previewMaskView.rootView.postOnAnimationDelayed(shortDelayTask, 1000)
    }

    private fun cancelHideTimeouts() {
        previewMaskView.rootView.removeCallbacks(longDelayTask)
        previewMaskView.rootView.removeCallbacks(shortDelayTask)
    }

    /**
     * Returns -1 when there is no coordinator or no thumbnail-strip state.
     */
    internal fun getThumbLineCurrentPosition(): Int {
        val state = coordinator?.getContractStateById("contract_id_thumb_line") as ThumbLineContract.ThumbLineContractState?
        return state?.currPos ?: -1
    }

    /**
     * A nonzero scrollState counts as scrolling; returns false without state.
     */
    internal fun isThumbLineScrolling(): Boolean {
        val state = coordinator?.getContractStateById("contract_id_thumb_line") as ThumbLineContract.ThumbLineContractState?
        return state?.let { it.scrollState != 0 } ?: false
    }

    /**
     * 大图是否正在滑动
     */
    internal fun isPhotoPagerScrolling(): Boolean {
        // A nonzero pageScrollState counts as scrolling; returns false without state.
        val state = coordinator?.getContractStateById("contract_id_photo_pager") as PhotoPagerContract.PhotoPagerContractState?
        return state?.let { it.pageScrollState != 0 } ?: false
    }

    /**
     * With no valid focus position, the content counts as ready.
     */
    internal fun isFocusContentRenderingReady(): Boolean {
        if (!isValidPosition(getThumbLineCurrentPosition())) {
            GLog.d(TAG) { "[isFocusContentRenderingReady]: default return true." }
            return true
        }
        val renderingStatus = collaborator.getRenderingStatus(getThumbLineCurrentPosition())
        return renderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady) ||
                renderingStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
    }

    /**
     * Same readiness rule as isFocusContentRenderingReady, applied to targetPosition instead of
     * the strip's current position.
     */
    private fun isTargetRenderingReady(): Boolean {
        // 没有目标位置时视为已就绪
        if (!isValidPosition(targetPosition)) return true
        val renderingStatus = collaborator.getRenderingStatus(targetPosition)
        return renderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady) ||
                renderingStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
    }

    /**
     * Reacts only to the current target, so status changes on other pages never hide the mask.
     */
    private inner class RenderingStatusObserver : PhotoSlot.RenderingStatusListener {
        override fun onRenderingStatusChanged(
            position: Int,
            payload: Any?,
            oldRenderingStatus: PhotoSlot.RenderingStatus,
            newRenderingStatus: PhotoSlot.RenderingStatus
        ) {
            if (position == targetPosition && isValidPosition(targetPosition)) {
                GLog.d(TAG) { "[onRenderingStatusChanged] position=$position, renderingStatus=$newRenderingStatus" }
                tryDisappearPreviewMask(false)
            }
        }
    }

    /**
     * Posted 2000 ms after each content change by scheduleHideTimeouts.
     */
    private val longDelayTask = PreviewMaskRunnable(this, 0)

    /**
     * Posted 1000 ms after each content change by scheduleHideTimeouts.
     */
    private val shortDelayTask = PreviewMaskRunnable(this, 1)

    companion object{
        private const val TAG : String = "PreviewMaskContract"
    }
}
