/*
 * Runs the photo page's enter and exit animations: a thumbnail position animation in
 * previewTransition and a background color animation in backgroundColorTransition, both driven by
 * key-frame parameters from the page view model. The transitionState field moves through INIT,
 * ENTER_RUNNING and ENTER_FINISHED on entry and through EXIT_RUNNING and EXIT_FINISHED on exit,
 * and the event methods branch on it. The end of entry can wait for the first rendered frame,
 * either through pendingEnterAction, which the observer set up in init runs, or through a delayed
 * timeout. Exit chooses an activity animation, a thumbnail animation or a plain exit from the exit
 * argument.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.model.data.base.item.calculateCropRect
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.adapter.PhotoAutoCropTransitionThumbnailAdapter
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PageTransitionMaker
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

import kotlinx.coroutines.cancel

/**
 * 照片页面转场管理：负责进场/退场的缩略图位置转场（[PreviewTransition]）
 * 与背景色转场（[BackgroundColorTransition]），并将转场状态通知给 [PhotoPageManagementViewModel]。
 */
class PhotoPageTransitionManager(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    internal val previewTransition: PreviewTransition,
    private val backgroundColorTransition: BackgroundColorTransition,
    private val onGetConstraintRect: () -> Rect,
) {
    /**
     * Kept as a property so the other methods can reach the fragment through pageInstance, and the
     * view model through pageViewModel, after construction.
     */
    internal val sectionPage = sectionPage

    /**
     * Read through sectionPage on every access, so it always reflects what pageViewModel returns
     * at that moment.
     */
    internal val viewModel: PhotoViewModel
        get() = sectionPage.pageViewModel

    /**
     * 等待首帧渲染就绪时暂存的进场结束任务，在首帧就绪时执行。
     */
    internal var pendingEnterAction: Runnable? = null

    /**
     * 转场状态机
     */
    enum class TransitionState2 {
        /** 初始状态，尚未进入 */
        INIT,

        /** 进场动画执行中 */
        ENTER_RUNNING,

        /** 进场动画完成 */
        ENTER_FINISHED,

        /** 退场动画执行中 */
        EXIT_RUNNING,

        /** 退场动画完成 */
        EXIT_FINISHED,
    }

    /**
     * Every event handler below branches on this value; it is written by the enter start and end
     * notifications and by the exit paths and their animation callbacks.
     */
    internal var transitionState: TransitionState2 = TransitionState2.INIT

    /**
     * Registered at construction, so the first-frame observer is already in place before any enter
     * transition can store a pendingEnterAction.
     */
    init {
        // The status is re-read from its current value instead of the lambda argument; a ready
        // thumbnail and ready content both count as the first frame.
        viewModel.pageManagement.firstFrameRenderingStatus.observe(sectionPage.pageInstance) {
            // 首帧渲染就绪（缩略图或原图），执行待启动的任务
            val status = viewModel.pageManagement.firstFrameRenderingStatus.value
            if (status != null && (status.isThumbnailReady || status.isContentReady)) {
                // The action is not cleared after it runs, so a later status change runs it again;
                // the action re-checks ENTER_RUNNING, so once entry has ended, only the removal of
                // the timeout is repeated.
                pendingEnterAction?.run()
            }
        }
    }

    /**
     * 获取进场转场参数
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val enterTransitionMaker: PageTransitionMaker?
        get() = viewModel.pageManagement.enterTransitionMaker.value

    /**
     * 获取退场转场参数
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val exitTransition: TransitionArgument?
        get() = viewModel.pageManagement.exitTransition.value

    /**
     * 入参中退场转场的缩略图位置参数
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val presentExitThumbnailPositionsTransition: AnimationKeyParams<Rect>?
        get() = viewModel.inputArguments.transition.value?.exitTransition?.thumbnailPositions

    /**
     * 获取当前应用界面旋转角度
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val surfaceRotation: Int
        get() = viewModel.pageManagement.appUiRotation.value ?: 0

    /**
     * 通知下滑关闭完成。
     */
    internal fun notifyPullDownFinish(slot: Int) {
        // Nothing is reported when there are no transition input arguments, because the position
        // controller key comes from them.
        viewModel.inputArguments.transition.value?.let {
            ApiDmManager.mainDM.onPullDownFinish(it.positionControllerKey, slot, true)
        }
    }

    /**
     * 通知下滑开始。
     */
    internal fun notifyPullDownStart() {
        val slot = viewModel.dataLoading.getFocusSlot()
        // Reports the current focus slot to the position controller named in the transition input;
        // with no input arguments nothing is reported.
        viewModel.inputArguments.transition.value?.let {
            ApiDmManager.mainDM.onPullDownStart(it.positionControllerKey, slot)
        }
    }

    /**
     * 进场事件：初始状态下执行背景色转场与缩略图位置转场；
     * 转场进行中时，若当前预览图为纯色，则替换为传入的 drawable。
     */
    fun onEnterPageEvent(drawable: Drawable, transitionRegion: () -> Rect) {
        // Only INIT starts new animations; while either transition is running, the event can only
        // replace the preview image, and ENTER_FINISHED or EXIT_FINISHED ignore it.
        when (transitionState) {
            TransitionState2.INIT -> {
                // ▶ 背景色转场
                viewModel.pageManagement.pageBackgroundTransition.value?.let { colorKeyParams ->
                    backgroundColorTransition.doTransition(colorKeyParams)
                    GLog.d(TAG, "[doEnterBackgroundColorTransition] duration: ${colorKeyParams.duration} startDelay: ${colorKeyParams.startDelay}")
                }

                // ▶ 执行位置转场动画
                val constraintRect = transitionRegion.invoke()
                // When no enter position params exist, neither start nor end is notified here, so
                // transitionState stays INIT even if the background animation ran.
                viewModel.pageManagement.enterThumbnailPositionTransition.value?.let { positionKeyParams ->
                    if (positionKeyParams.duration == 0L || positionKeyParams.animations.isEmpty()) {
                        // 跳过进场动画, 直接完成
                        notifyEnterTransitionStart("invalidTransition")
                        // Start was notified first because it sets ENTER_RUNNING, and
                        // notifyOrScheduleEnterTransitionEnd ignores calls made outside that
                        // state; a zero duration or an empty key-frame list therefore still passes
                        // through both start and end.
                        val enterFeature = viewModel.inputArguments.features.value
                        // When the input features are missing, the end waits for the first frame
                        // by default (true).
                        notifyOrScheduleEnterTransitionEnd("invalidTransition", shouldWaitRender = enterFeature?.shouldWaitRenderReadyForEnterAnimation ?: true)
                    } else {
                        // Entry plays forward from progress 0 to 1; the exit path reverses this
                        // range.
                        previewTransition.startProgress = MIN_PROGRESS
                        previewTransition.endProgress = MAX_PROGRESS
                        // The thumbnail must be assigned before createThumbnailAdapter below,
                        // which reads previewTransition.previewThumbnail to configure the adapter.
                        previewTransition.previewThumbnail = drawable
                        previewTransition.constraintRect = constraintRect
                        // The adapter is built from the first key frame, the start rect the
                        // thumbnail animates from.
                        previewTransition.transitionThumbnailAdapter = createThumbnailAdapter(positionKeyParams.animations.firstOrNull())
                        // The callbacks are passed in this order: start marks ENTER_RUNNING, end
                        // schedules the enter end, the fourth does nothing, and the fifth forwards
                        // currentProgress so the postponed menu can be allowed once entry is
                        // half-way.
                        previewTransition.doTransition(
                            positionKeyParams,
                            { notifyEnterTransitionStart("enterPositionTransition") },
                            {
                                // Features are read when the animation ends, not when it starts,
                                // so a change made during the animation is taken into account.
                                val enterFeature = viewModel.inputArguments.features.value
                                notifyOrScheduleEnterTransitionEnd(
                                    "enterPositionTransition",
                                    shouldWaitRender = enterFeature?.shouldWaitRenderReadyForEnterAnimation ?: true,
                                )
                            },
                            {},
                            { updateEnterTransitionProgress(previewTransition.currentProgress) },
                        )
                        GLog.d(TAG, "[doEnterPositionTransition] duration: ${positionKeyParams.duration} startDelay: ${positionKeyParams.startDelay}")
                    }
                }
            }
            TransitionState2.ENTER_RUNNING, TransitionState2.EXIT_RUNNING -> {
                // While a transition is still running, a new enter event is reported to the
                // position controller as a pull-down start.
                notifyPullDownStart()

                GLog.d(TAG) { "[onEnterPageEvent] transition running, previewThumbnail=${previewTransition.previewThumbnail}, drawable=$drawable" }

                // 动画进行中时,可以传入新的drawable.
                if (previewTransition.previewThumbnail is ColorDrawable && drawable !is ColorDrawable) {
                    // A ColorDrawable placeholder is swapped for a real image once one arrives,
                    // but an image that is already real is never replaced, whether by a color or
                    // by another image.
                    GLog.d(TAG) { "[onEnterPageEvent] replace color preview thumbnail with drawable" }
                    previewTransition.previewThumbnail = drawable
                }
            }
            else -> Unit
        }
    }

    /**
     * 退出页面事件，执行退场转场
     */
    fun onExitPageEvent() {
        // The exit mode is chosen only from the current exit argument; transitionState is not
        // checked on this path.
        doExitTransition()
    }

    /**
     * pause 时若退场动画运行中，则请求结束退场动画
     */
    fun pause() {
        // Outside EXIT_RUNNING, pausing leaves the transitions untouched.
        if (transitionState != TransitionState2.EXIT_RUNNING) {
            GLog.d(TAG) { "[pause] exit transition not running, skip" }
        } else {
            GLog.d(TAG) { "[pause] exit transition running, finish it" }
            // In EXIT_RUNNING this call reaches the branch that cancels both the position and the
            // color animation, so pausing cancels a running exit; the passed types are used only
            // by the refresh branches, which this state does not reach.
            requestExitTransitionAndFinishPage(
                transitionType = PhotoPageManagementViewModel.TransitionType.AUTO_TRANSITION,
                exitTransitionFromType = PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_BACK_KEY,
            )
        }
    }

    /**
     * 请求退场转场并结束页面：
     * - 进场进行中：从当前进度反向执行中断转场
     * - 退场进行中：取消退场转场
     * - 退场已完成：重置状态
     * - 其他：刷新退场转场参数
     */
    fun requestExitTransitionAndFinishPage(
        transitionType: PhotoPageManagementViewModel.TransitionType,
        rect: Rect? = null,
        extraRect: Rect? = null,
        exitTransitionFromType: PhotoPageManagementViewModel.ExitTransitionFromType,
    ) {
        when (transitionState) {
            TransitionState2.ENTER_RUNNING -> {
                // With no enter params, a default is built whose first key frame is an empty
                // Rect() and whose last is the constraint rect; because the first is empty, this
                // default always goes to the else branch below.
                val enterParams = viewModel.pageManagement.enterThumbnailPositionTransition.value
                    ?: AnimationKeyParams(0L, 0L, listOf(Rect(), onGetConstraintRect.invoke()).toTypedArray())
                val startRect = enterParams.animations.firstOrNull()
                // A non-empty start rect is required because the interrupted transition animates
                // back to it.
                if (startRect != null && !startRect.isEmpty) {
                    // Reversal starts from wherever entry currently is: at progress 0.7, for
                    // example, it runs from 0.7 back down to 0, reusing the enter duration, delay
                    // and interpolator.
                    previewTransition.startProgress = previewTransition.currentProgress
                    previewTransition.endProgress = MIN_PROGRESS
                    // Its start callback moves the state to EXIT_RUNNING; its end callback marks
                    // EXIT_FINISHED and exits the page with shouldCleanPageTransition set to true.
                    previewTransition.doInterruptedTransition(
                        enterParams.duration,
                        enterParams.startDelay,
                        enterParams.interpolator,
                        enterParams.animations.firstOrNull() ?: Rect(),
                        { transitionState = TransitionState2.EXIT_RUNNING },
                        {
                            transitionState = TransitionState2.EXIT_FINISHED
                            exitPhotoPage(true)
                        },
                    )
                    // The background fades toward Color.valueOf(0), a fully transparent color,
                    // using the same timing, so that both animations stay in step.
                    backgroundColorTransition.doInterruptedTransition(
                        enterParams.duration,
                        enterParams.startDelay,
                        enterParams.interpolator,
                        Color.valueOf(0),
                    )
                    GLog.d(TAG) { "[requestExitTransitionAndFinishPage] interrupt enter transition, params=$enterParams" }
                } else {
                    // Entry cannot be reversed without a start rect, so, as in the else branch,
                    // the exit parameters are handed to the view model's refresh instead.
                    viewModel.pageManagement.refreshExitTransitionBeforeExitTransitionStarting(
                        transitionType,
                        rect,
                        extraRect,
                        exitTransitionFromType,
                    )
                    GLog.d(TAG) { "[requestExitTransitionAndFinishPage] enter start rect is invalid, rect=$startRect" }
                }
            }
            TransitionState2.EXIT_RUNNING -> {
                GLog.d(TAG) { "[requestExitTransitionAndFinishPage] exit transition running, cancel it" }
                // Both animations are cancelled together; this branch does not change
                // transitionState itself.
                previewTransition.doCancelTransition()
                backgroundColorTransition.doCancelTransition()
            }
            TransitionState2.EXIT_FINISHED -> {
                // A finished exit only resets the state to INIT, so the next request takes the
                // refresh branch.
                transitionState = TransitionState2.INIT
            }
            else -> {
                // INIT and ENTER_FINISHED end up here: the transition type, the rects and the exit
                // origin go to the view model's refresh of the exit parameters.
                viewModel.pageManagement.refreshExitTransitionBeforeExitTransitionStarting(
                    transitionType,
                    rect,
                    extraRect,
                    exitTransitionFromType,
                )
            }
        }
    }

    /**
     * 根据当前退场参数决定退场方式
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun doExitTransition() {
        // exitTransition is read once; a null value or any other TransitionArgument type exits the
        // page directly, with no animation, no state change and no exit-end notification.
        when (val argument = exitTransition) {
            is TransitionArgument.PageTransitionArgument -> {
                // ▸ 系统转场
                doExitActivityTransition(argument)
            }

            is TransitionArgument.ThumbnailTransitionArgument -> {
                // ▸ 缩略图预览转场（坐标、背景色动画）
                doExitPreviewTransition(argument)
            }

            else -> {
                // ▸ 兜底
                sectionPage.pageInstance.exitExecutor.exit()
            }
        }
    }

    /**
     * 系统自带动画退场
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun doExitActivityTransition(argument: TransitionArgument.PageTransitionArgument) {
        val fragment = sectionPage.pageInstance

        // The state and the view model's exit-end notice (false, so the page transition is not
        // cleaned) are set before the page exits, because no animation callback exists on this
        // path to set them later.
        transitionState = TransitionState2.EXIT_FINISHED
        viewModel.pageManagement.notifyExitTransitionEnd(false)

        fragment.exitExecutor.exit()
        // The argument's enter and exit animation resources are applied after the exit; when the
        // fragment has no activity, no override takes place.
        fragment.activity?.overridePendingTransition(argument.enterTransitionRes, argument.exitTransitionRes)
        GLog.d(TAG, "[doExitActivityTransition]")
    }

    /**
     * 缩略图预览退场：同时执行背景色转场与位置转场
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun doExitPreviewTransition(exitThumbnailTransition: TransitionArgument.ThumbnailTransitionArgument) {
        // Once a preview drawable is known, both animations start together; on this path the
        // starter is the only place where they are launched.
        val transitionStarter: (Drawable) -> Unit = { drawable ->
            doExitBackgroundColorTransition(exitThumbnailTransition.colorKeyParams)
            doExitPositionTransition(
                drawable,
                exitThumbnailTransition.shouldCleanPageTransition,
                exitThumbnailTransition.animateStyle,
                exitThumbnailTransition.positionKeyParams,
            )
        }

        // 默认的退场 drawable
        val drawable = viewModel.pageManagement.defaultExitTransitionDrawable

        // 焦点项
        val focusItemData = viewModel.dataLoading.getFocusItemViewData()
        if (focusItemData != null) {
            val thumbnail = viewModel.contentLoading.focusPagerThumbnail.value?.thumbnail
            // A cached ColorDrawable counts as a miss, so a real image is loaded rather than
            // animating a flat color.
            if (thumbnail != null && thumbnail !is ColorDrawable) {
                // ▸ 命中焦点缩略图缓存，直接开始
                GLog.d(TAG) { "[doExitPreviewTransition] use focus pager thumbnail, item=$focusItemData" }
                transitionStarter.invoke(thumbnail)
            } else {
                // ▸ 缓存未命中：启动超时兜底，超时后使用默认 Drawable
                var isTransitionStarted = false
                // isTransitionStarted is shared by the timeout and by the load callback, so
                // whichever runs first starts the exit and the other does nothing.
                val timeoutWatcher = Runnable {
                    if (!isTransitionStarted) {
                        isTransitionStarted = true
                        GLog.d(TAG) { "[doExitPreviewTransition] load thumbnail timeout, use default drawable, item=$focusItemData" }
                        transitionStarter.invoke(drawable)
                    }
                }
                // After 500 ms without a loaded image, the default drawable is used; when the
                // fragment has no view, no timeout is posted and only the load callback can start
                // the exit.
                sectionPage.pageInstance.view?.postDelayed(timeoutWatcher, EXIT_TRANSITION_TIMEOUT)

                val onThumbnailLoaded: (Drawable?) -> Unit = { loadedThumbnail ->
                    if (!isTransitionStarted) {
                        isTransitionStarted = true
                        // The loaded image arrived first, so the pending timeout is removed; a
                        // null result still starts the exit, using the default drawable.
                        unscheduleTimeoutWatcher(timeoutWatcher)
                        transitionStarter.invoke(loadedThumbnail ?: drawable)
                    }
                }

                // ▸ 异步加载缩略图，替换默认 Drawable
                viewModel.contentLoading.startLoadContent(focusItemData, SizeType.FullThumb(3)) { loadedThumbnail ->
                    GLog.d(TAG) { "[doExitPreviewTransition] thumbnail loaded, item=$focusItemData" }
                    onThumbnailLoaded(loadedThumbnail)
                }
            }
        } else {
            // ▸ 无焦点条目，传入默认 Drawable
            transitionStarter.invoke(drawable)
            GLog.d(TAG) { "[doExitPreviewTransition] focus item is null, use default drawable" }
        }
    }

    /**
     * 退场位置转场；终点为空时尝试从位置控制器获取焦点项的位置
     */
    private fun doExitPositionTransition(
        previewThumbnail: Drawable?,
        shouldCleanPageTransition: Boolean,
        animateStyle: AnimateStyle,
        positionKeyParams: AnimationKeyParams<Rect>?,
    ) {
        // With null position params, the page exits at once, as shown in the final branch.
        if (positionKeyParams != null) {
            val newRect = positionKeyParams.animations.lastOrNull()
            val targetEntityId = positionKeyParams.endPosition
            // An empty last key frame with a known target entity means the end rect is unknown;
            // the position controller is asked for the item's current rect, and a non-empty answer
            // is written into that Rect in place, which changes the params object itself.
            if (newRect != null && newRect.isEmpty && targetEntityId != null) {
                GLog.d(TAG) { "[doExitPositionTransition] exit rect is empty, try to get item position" }
                val controllerKey = viewModel.inputArguments.transition.value?.positionControllerKey ?: ""
                ApiDmManager.mainDM.getItemPosition(controllerKey, targetEntityId)?.takeIf { !it.isEmpty() }?.let { rect ->
                    positionKeyParams.animations.lastOrNull()?.set(rect)
                    GLog.i(TAG) { "[doExitPositionTransition] update exit rect to $rect" }
                }
            }

            // Same skip rule as on entry: a zero duration or no key frames finishes the exit
            // without animation, reporting the pull-down finish first.
            if (positionKeyParams.duration == 0L || positionKeyParams.animations.isEmpty()) {
                // 跳过退场动画, 直接完成
                viewModel.dataLoading.getFocusSlot().apply {
                    notifyPullDownFinish(this)
                }
                transitionState = TransitionState2.EXIT_FINISHED
                exitPhotoPage(shouldCleanPageTransition)
                GLog.d(TAG) { "[doExitPositionTransition] skip exit transition, shouldCleanPageTransition=$shouldCleanPageTransition" }
            } else {
                // ▸ 配置 PreviewTransition 动画状态
                previewTransition.startProgress = MAX_PROGRESS
                // Exit runs the progress backward, from 1 to 0.
                previewTransition.endProgress = MIN_PROGRESS
                previewTransition.animateStyle = animateStyle
                // As on entry, the thumbnail is set before the adapter is created, because
                // createThumbnailAdapter reads it.
                previewTransition.previewThumbnail = previewThumbnail
                previewTransition.constraintRect = onGetConstraintRect.invoke()
                // The adapter uses the last key frame, the end rect, which may just have been
                // updated from the position controller.
                previewTransition.transitionThumbnailAdapter = createThumbnailAdapter(positionKeyParams.animations.lastOrNull())

                // The third and fourth callbacks below both call this, so whichever of them fires
                // reports the pull-down finish, marks EXIT_FINISHED and exits the page.
                val exitFinishedCallback = {
                    notifyPullDownFinish(viewModel.dataLoading.getFocusSlot())
                    transitionState = TransitionState2.EXIT_FINISHED
                    exitPhotoPage(shouldCleanPageTransition)
                }

                // Only the start callback sets EXIT_RUNNING, so until it fires the state keeps its
                // previous value.
                previewTransition.doTransition(
                    positionKeyParams,
                    { transitionState = TransitionState2.EXIT_RUNNING },
                    { exitFinishedCallback.invoke() },
                    { exitFinishedCallback.invoke() },
                )

                GLog.d(TAG) { "[doExitPositionTransition] duration: ${positionKeyParams.duration} startDelay: ${positionKeyParams.startDelay}" }
            }
        } else {
            // This path exits without calling notifyExitTransitionEnd, unlike exitPhotoPage.
            transitionState = TransitionState2.EXIT_FINISHED
            sectionPage.pageInstance.exitExecutor.exit()
            GLog.d(TAG) { "[doExitPositionTransition] position params is null, exit directly" }
        }
    }

    /**
     * 退场背景色转场
     */
    private fun doExitBackgroundColorTransition(colorKeyParams: AnimationKeyParams<Color>?) {
        if (colorKeyParams != null) {
            // A new AnimationKeyParams is built from the four fields of the given one; a null
            // argument leaves the background untouched.
            backgroundColorTransition.doTransition(
                AnimationKeyParams<Color>(
                    duration = colorKeyParams.duration,
                    startDelay = colorKeyParams.startDelay,
                    animations = colorKeyParams.animations,
                    interpolator = colorKeyParams.interpolator,
                ),
            )
            GLog.d(TAG, "[doExitColorTransition] duration: ${colorKeyParams.duration} startDelay: ${colorKeyParams.startDelay}")
        }
    }

    /**
     * 结束退场，退出照片页
     */
    internal fun exitPhotoPage(shouldCleanPageTransition: Boolean) {
        GTrace.trace("PhotoPageTransitionManager.exitPhotoPage") {
            // The view model is told of the exit end before the page exits, together with the
            // shouldCleanPageTransition flag.
            viewModel.pageManagement.notifyExitTransitionEnd(shouldCleanPageTransition)
            sectionPage.pageInstance.exitExecutor.exit()
        }
    }

    /**
     * 移除超时兜底任务
     */
    internal fun unscheduleTimeoutWatcher(runnable: Runnable) {
        // When the fragment has no view, nothing is removed.
        sectionPage.pageInstance.view?.removeCallbacks(runnable)
    }

    /**
     * 进场进度过半后允许延迟的菜单加载
     */
    internal fun updateEnterTransitionProgress(progress: Float) {
        val menuControl = viewModel.menuControl
        // All three conditions must hold: postponing is enabled, the menu is not yet allowed, and
        // progress has reached 0.5; for example, 0.49 does nothing, while 0.5 permits the inflate.
        if (menuControl.enablePostponeMenuInflate && !menuControl.couldInflateMenuIfPostponed && progress >= 0.5f) {
            menuControl.permitMenuInflateAfterPostponed()
        }
    }

    /**
     * 创建转场缩略图适配器。
     */
    private fun createThumbnailAdapter(rect: Rect?): IPhotoTransitionThumbnailAdapter {
        // Each call builds a fresh adapter; it reads previewTransition.previewThumbnail, so
        // callers must set that first.
        val thumbnailAdapter = PhotoAutoCropTransitionThumbnailAdapter()
        val focusItemData = viewModel.dataLoading.getFocusItemViewData()
        if (focusItemData != null) {
            // With a focus item, the crop and the rotation come directly from its data.
            val cropRect = calculateFocusCropRect(rect)
            val fileRotation = getFocusThumbnailRotation()
            thumbnailAdapter.updateParameters(previewTransition.previewThumbnail, cropRect, fileRotation)
        } else {
            // 无焦点项时，使用转场预览数据中携带的裁剪规则和旋转角度
            var cropRectStr = ""
            var fileRotation = 0
            // Without a focus item, the crop rules and rotation come from the transition preview
            // data's extra, under the keys cropRectKey and thumbRotation; when that data is
            // absent, the rotation stays 0.
            viewModel.pageManagement.transitionPreviewData.value?.extra?.let {
                cropRectStr = it.getString("cropRectKey") ?: cropRectStr
                fileRotation = it.getInt("thumbRotation")
            }

            // The crop is computed for the rect's width, height and rotation, then enlarged; with
            // a null rect it stays null.
            val previewCropRect = rect?.let { position ->
                CropRectSet.parse(cropRectStr).getCropRect(position.width(), position.height(), fileRotation)
            }?.enlarge()
            GLog.d(TAG) {
                "createTransitionThumbnailAdapter. previewCropRect=$previewCropRect, " +
                    "rotation=$fileRotation"
            }
            // This first configuration is temporary: the coroutine below replaces it once focus
            // data arrives.
            thumbnailAdapter.updateParameters(previewTransition.previewThumbnail, previewCropRect, fileRotation)

            // 等待焦点数据就绪后更新缩略图适配器，仅更新一次
            sectionPage.pageInstance.lifecycleScope.launchWhenStarted {
                // Collection runs only while the fragment is at least STARTED; the first non-null
                // focus data updates the adapter, then cancel() ends this coroutine, so later
                // focus changes are ignored.
                viewModel.dataLoading.diffedFocusViewData.collectNotNull {
                    GTrace.trace({ "$TAG.updateThumbnailAdapter" }) {
                        thumbnailAdapter.updateParameters(
                            previewTransition.previewThumbnail,
                            calculateFocusCropRect(rect),
                            getFocusThumbnailRotation(),
                        )
                    }
                    cancel()
                }
            }
        }

        return thumbnailAdapter
    }

    /**
     * 计算焦点项缩略图裁剪框。
     */
    internal fun calculateFocusCropRect(rect: Rect?): CropRect? {
        // Returns null when there is no focus item, when rect is null or empty, or when no media
        // item or crop is found.
        val focusView = viewModel.dataLoading.getFocusItemViewData()
        if (focusView == null) {
            GLog.d(TAG, "getFocusSlotCropRect. focusView is null. skip.")
            return null
        }

        val cropRect = if (rect != null && !rect.isEmpty) {
            // The crop is computed for the target rect's size; a 300x400 rect, for example, calls
            // calculateCropRect(300, 400).
            viewModel.dataLoading.getMediaItem(focusView)?.calculateCropRect(rect.width(), rect.height())
        } else {
            null
        }
        if (cropRect != null) {
            GLog.d(TAG, "getFocusSlotCropRect. Have found cropRect from mediaItem. cropRect=$cropRect")
        } else {
            GLog.w(TAG, "getFocusSlotCropRect. Can't found cropRect. Use default.")
        }

        return cropRect
    }

    /**
     * 获取焦点项旋转角度（缩略图旋转用）。
     */
    internal fun getFocusThumbnailRotation(): Int = (viewModel.dataLoading.getFocusItemViewData())?.supportedAbilities?.getInt("thumbRotation") ?: 0

    /**
     * 进场转场结束通知：需要等待首帧渲染时，首帧未就绪则等待首帧或超时后再结束
     *
     * 参数 entrance 用于标识调用来源
     */
    internal fun notifyOrScheduleEnterTransitionEnd(entrance: String, shouldWaitRender: Boolean) {
        // Only a running entry can end; calls in any other state, including a second end after
        // ENTER_FINISHED, are ignored.
        if (transitionState != TransitionState2.ENTER_RUNNING) {
            GLog.d(TAG) { "[notifyOrScheduleEnterTransitionEnd] ignore,  enterTransition not running, entrance=$entrance" }
            return
        } else if (!shouldWaitRender) {
            GLog.d(TAG, "notifyOrScheduleEnterTransitionEnd: skip pagerThumbnailCheck")
            // Without waiting for render, entry ends at once.
            notifyEnterTransitionEnd(entrance)
            return
        }

        // 首帧已就绪则直接结束
        val firstFrameReady: Boolean = viewModel.pageManagement.firstFrameRenderingStatus.value?.run {
            // The frame counts as ready once either the thumbnail or the content has rendered; no
            // status yet means not ready.
            isThumbnailReady || isContentReady
        } ?: false
        GLog.d(TAG, "[notifyOrScheduleEnterTransitionEnd] isFirstFrameReady = $firstFrameReady")

        if (!firstFrameReady) {
            GLog.d(TAG) { "[notifyOrScheduleEnterTransitionEnd] schedule, not ready of firstFrameReady, entrance=$entrance" }

            // 超时兜底
            val timeoutAction = Runnable {
                // Both the timeout and pendingEnterAction check ENTER_RUNNING, so whichever runs
                // first ends entry and the other finds ENTER_FINISHED and does nothing.
                if (transitionState == TransitionState2.ENTER_RUNNING) {
                    notifyEnterTransitionEnd(entrance)
                }
            }
            // Entry ends after at most 3000 ms even if the first frame never renders, provided the
            // fragment has a view to post on.
            sectionPage.pageInstance.view?.postDelayed(timeoutAction, PAGE_TRANSITION_MAX_DELAY)

            // 首帧就绪时取消超时并结束进场
            pendingEnterAction = Runnable {
                // Run by the first-frame observer from init; it removes the timeout before ending
                // entry.
                unscheduleTimeoutWatcher(timeoutAction)
                if (transitionState == TransitionState2.ENTER_RUNNING) {
                    notifyEnterTransitionEnd(entrance)
                }
            }
        } else {
            notifyEnterTransitionEnd(entrance)
        }
    }

    /**
     * 进场转场开始
     */
    internal fun notifyEnterTransitionStart(entrance: String) {
        // The state switches before the view model is told, so anything the notification triggers
        // already sees ENTER_RUNNING.
        GLog.d(TAG) { "[notifyEnterTransitionStart] notifying, entrance=$entrance" }

        // 转场动画进行中状态
        transitionState = TransitionState2.ENTER_RUNNING

        // 通知进场动画开始了
        viewModel.pageManagement.notifyEnterTransitionStart()
    }

    /**
     * 进场转场结束
     */
    internal fun notifyEnterTransitionEnd(entrance: String) {
        // Marks ENTER_FINISHED, tells the view model, then reports the pull-down finish for the
        // current focus slot to the position controller.
        GLog.d(TAG) { "[notifyEnterTransitionEnd] notifying, entrance=$entrance" }

        // 转场动画结束转为完成状态
        transitionState = TransitionState2.ENTER_FINISHED

        // 通知viewModel标志 进场完成
        viewModel.pageManagement.notifyEnterTransitionEnd()

        viewModel.dataLoading.getFocusSlot().apply {
            notifyPullDownFinish(this)
        }
    }

    /**
     * 退场转场参数
     */
    interface TransitionArgument {
        /**
         * 使用系统页面动画退场
         */
        data class PageTransitionArgument(
            val enterTransitionRes: Int,
            val exitTransitionRes: Int,
        ) : TransitionArgument

        /**
         * 使用缩略图预览转场退场
         */
        data class ThumbnailTransitionArgument(
            val shouldCleanPageTransition: Boolean,
            val animateStyle: AnimateStyle = AnimateStyle.NONE,
            val colorKeyParams: AnimationKeyParams<Color>?,
            val positionKeyParams: AnimationKeyParams<Rect>?,
            val exitTransitionFromType: PhotoPageManagementViewModel.ExitTransitionFromType,
        ) : TransitionArgument
    }

    /**
     * Progress values range from MIN_PROGRESS to MAX_PROGRESS; the two delays are in milliseconds
     * as passed to postDelayed: 500 ms to wait for an exit thumbnail and 3000 ms to wait for the
     * first frame before entry ends.
     */
    companion object {
        private const val TAG = "PhotoPageTransitionManager"
        private const val MIN_PROGRESS = 0f
        private const val MAX_PROGRESS = 1f
        private const val EXIT_TRANSITION_TIMEOUT = 500L
        private const val PAGE_TRANSITION_MAX_DELAY = 3000L
    }
}
