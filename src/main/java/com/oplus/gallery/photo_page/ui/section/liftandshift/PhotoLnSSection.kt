/*
 * Runs the photo page's lift-and-shift feature, which lifts subjects out of the focused photo
 * after a long press and lets the user select, export or drag them. onViewCreated wires the view
 * model's LiveData to the handlers here and registers pose, page-scroll and rendering listeners on
 * the pager section. A successful detection in onLnSViewDataChanged asks the view model to launch
 * the result page. The returned LaunchParams then reach onLnSLaunchParamsChanged, which installs
 * an intercepting touch listener and shows the effect. Once the effect is shown, updateLnSMenu
 * places the action menu over the selected subjects, and menu clicks hand a frame extractor to the
 * copy, save, share or sticker callbacks. hideLnsResultView is the single teardown path used by
 * taps outside, detection resets, pause, back, window changes and hand up, and it always leaves
 * the pager accepting input again.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.PointF
import android.graphics.Rect
import android.util.SizeF
import android.view.ActionMode
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.core.animation.doOnEnd
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.aiunit.vision.CopySelectedSubjectsCallback
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.aiunit.vision.LnSCancelScrollCallback
import com.oplus.aiunit.vision.LnSTouchOutsideCallback
import com.oplus.aiunit.vision.LnsDragStartCallback
import com.oplus.aiunit.vision.LongPressHandUpAction
import com.oplus.aiunit.vision.PhotoLnSLongPressCallback
import com.oplus.aiunit.vision.SaveSelectedSubjectsHandler
import com.oplus.aiunit.vision.SectionRenderingListener
import com.oplus.aiunit.vision.ShareSelectedSubjectsAction
import com.oplus.aiunit.vision.saveSubjectsToSticker
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.liftandshift.data.DragItem
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectStatus
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuAction
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSMenuActionState
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResultCode
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSViewData
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.ILiftShiftProductTracker
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Photo page section that shows the lift-and-shift (LnS) effect, its action menu and the drag of the selected subjects.
 */
class PhotoLnSSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage) {
    /**
     * Built on first use and cached, including a null result when there is no context. In that
     * case onContentLoadingShowStateChanged only logs a warning, and onDestroy skips hiding the
     * dialog.
     */
    private val noTitleLoadingHelper: Lazy<LoadingHelper?> = lazy {
        val context = context
        if (context != null) {
            NoTitleLoadingHelper(context)
        } else {
            GLog.e(TAG) { "[noTitleLoadingHelper] context is null" }
            null
        }
    }

    /**
     * liftAndShiftEffect returns this single cached instance. onDestroy reads it too, so the
     * effect is created there if nothing used it earlier.
     */
    private val liftAndShiftEffectLazy: Lazy<LiftAndShiftEffect> = lazy { LiftAndShiftEffect() }
    internal val liftAndShiftEffect: LiftAndShiftEffect get() = liftAndShiftEffectLazy.value
    /**
     * Upper bound, in pixels, for a dragged subject's longest side in startDragAnimator. Without
     * resources it falls back to 200 dp converted to pixels.
     */
    private val selectSubjectMaxLength: Lazy<Float> = lazy {
        context?.resources?.let {
            it.getDimension(R.dimen.photopage_lns_select_subject_max_length)
        } ?: ScreenUtils.dpToPixel(200).toFloat()
    }
    /**
     * Its containerView supplies both the alpha that the effect animations change and the
     * on-screen rect used to place the menu. detachSlotOverlay removes it from the focused slot
     * and clears it.
     */
    internal var overlay: PhotoLnSOverlay? = null
    /**
     * Created on demand by updateLnSMenu and dropped by hideLnsResultView and onDestroy, so the
     * next show builds a fresh menu.
     */
    internal var actionMenu: LnSActionMenu? = null

    /**
     * On hand up, trackOnHandUp runs before onLongPressHandUp. This lets the tracker read whether
     * the result view is showing before onLongPressHandUp may hide it.
     */
    private val touchEventHandlerLazy: Lazy<PhotoLnSTouchEventHandler> = lazy {
        val handler = PhotoLnSTouchEventHandler(context, viewModel)
        handler.onHandUpCallback = {
            trackOnHandUp()
            onLongPressHandUp()
        }
        // A long press that ends early only tells the view model that a long press happened after
        // the effect was shown.
        handler.onShortLongPressCallback = {
            viewModel.lnS.notifyLongPressedAfterShown(true)
        }
        handler
    }
    internal val touchEventHandler: PhotoLnSTouchEventHandler get() = touchEventHandlerLazy.value

    /**
     * At most one snack bar is kept. A new save success dismisses the previous one before it shows
     * its own.
     */
    internal var snackBar: COUISnackBar? = null
    /**
     * The snack bar's action button only dismisses the bar.
     */
    private val snackBarActionListener = View.OnClickListener {
        snackBar?.dismiss()
    }
    /**
     * Bottom margin for the save snack bar; without a context or resources it falls back to 88 dp
     * converted to pixels.
     */
    private val snackBarBottomMargin: Lazy<Int> = lazy {
        val context = context
        val res = context?.resources
        if (context != null && res != null) {
            res.getDimension(R.dimen.photopage_lns_save_snackbar_margin_bottom).toInt()
        } else {
            ScreenUtils.dpToPixel(88)
        }
    }
    /**
     * Falls back to an empty string when no context is available.
     */
    private val saveSuccessText: Lazy<String> = lazy {
        context?.resources?.getString(com.oplus.gallery.basebiz.R.string.basebiz_LnS_toast_save_success) ?: ""
    }

    internal var rootView: View? = null
    /**
     * Last convertible pose of the focused slot, written by slotTransformListener.
     */
    internal val slotPoseRecorder: LnsSlotPoseRecorder =
        LnsSlotPoseRecorder()

    /**
     * Kept so that a new alpha animation can cancel a running one. The drag and drop animators are
     * kept so that onDestroy can cancel them.
     */
    private var alphaAnimator: ValueAnimator? = null
    private var dragAnimator: ValueAnimator? = null
    internal var dropAnimator: ValueAnimator? = null

    // Started when the LnS launch succeeds on an olive photo, cancelled when the finger is lifted
    private var longPressCheckJob: Job? = null

    // Guards against starting the drag animation twice
    internal var dragging: Boolean = false

    // Reset on hide, cleared when the long press is released
    private var immersionResetPending: Boolean = true

    // Latest scroll state of the photo pager, 0 means idle
    private var pageScrollState: Int = 0

    /**
     * The stored state lets onLnSViewDataChanged launch the result page only while the pager is
     * idle.
     */
    private val pageChangeCallback = object : ViewPager.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            pageScrollState = state
        }
    }

    /**
     * Any change in subject selection repositions or dismisses the action menu through
     * updateLnSMenu.
     */
    private val subjectSelectStateListener = SubjectSelectStateChangeListener { updateLnSMenu() }

    /**
     * Returns whether the touch handler consumed the event. When drag is supported or a drag is
     * running, it returns false and the pager handles the event as usual.
     */
    private val slotTouchListener: (Int, MotionEvent) -> Boolean = { index, event: MotionEvent ->
        if (!isSupportDrag() && viewModel.lnS.isDragging.value != true) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 触摸开始，通知结束长按的标识
                viewModel.lnS.notifyOliveLongPressCanceled()
            }
            touchEventHandler.processTouchEvent(index, event)
        } else {
            false
        }
    }

    /**
     * Sees every down and up on the pager, whether or not another listener consumes them. A down
     * clears the launch result and the "long pressed after shown" flag. An up cancels the
     * first-frame check that onLnSLaunchResultState started for olive photos.
     */
    private val uninterruptedTouchListener: (Int, MotionEvent) -> Unit = { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            viewModel.lnS.notifyLnsLaunchResultState(false)
            viewModel.lnS.notifyLongPressedAfterShown(false)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            longPressCheckJob?.cancel()
            longPressCheckJob = null
        }
    }

    /**
     * Example: with scaleX 2, scaleY 2 and minScale 1 the ratio is 2, so the slot is scaled. With
     * a ratio of 1.0005, the difference is within 0.001, so it is not. A scaled slot blocks
     * launching in onLnSViewDataChanged.
     */
    private val slotTransformListener: (PhotoPagerSection.SlotTransformPose) -> Unit = { pose ->
        // The slot counts as scaled when its scale differs from the minimum (fit) scale
        val poseRatio = minOf(pose.scaleX, pose.scaleY) / pose.minScale
        touchEventHandler.isPhotoSlotScaled =
            !MathUtil.equalWithinTolerance(poseRatio, 1f, 0.001f)
        if (pose.canConvertMatrix()) {
            // Only convertible poses are copied; otherwise the recorder keeps the last convertible
            // pose it received.
            slotPoseRecorder.transitionX = pose.positionX
            slotPoseRecorder.transitionY = pose.positionY
            slotPoseRecorder.scaleX = pose.scaleX
            slotPoseRecorder.scaleY = pose.scaleY
            slotPoseRecorder.pivotX = pose.pivotX
            slotPoseRecorder.pivotY = pose.pivotY
            slotPoseRecorder.angle = pose.angle
            slotPoseRecorder.slotWidth = pose.slotWidth
        }
    }

    /**
     * Reports the focused slot's content readiness to onContentReady while a drag runs.
     */
    private val renderingStatusListener: PhotoSlot.RenderingStatusListener = SectionRenderingListener(this, 0)

    /**
     * Looked up in the page's section map on every access, so it can be null, and each caller must
     * handle that.
     */
    internal val photoPagerSection: PhotoPagerSection?
        get() {
            return sectionPage.pageInstance
                .sections[PhotoPagerSection::class.java]
        }
    /**
     * A null LiveData value counts as unsupported.
     */
    private val isSupportOlive: Boolean get() = viewModel.olive.supportOlive.value == true

    /** A failed LnS request is logged and its result view is taken down. */
    internal fun onLnSError(reason: String) {
        GLog.e(TAG) { "[onLnSError] $reason" }
        hideLnsResultView(reason)
    }

    /**
     * Runs on the main thread. It is called repeatedly from many paths, and every step tolerates
     * the view already being hidden. It re-enables pager input, marks the view as no longer shown,
     * and resets immersionResetPending for the next long press.
     */
    @MainThread
    internal fun hideLnsResultView(action: String) {
        GLog.d(TAG) { "[hideLnsResultView] action=$action" }
        // 清空注册的图像点击监听器
        liftAndShiftEffect.unregisterClickSubjectListener()
        // Dismissed and dropped, so the next updateLnSMenu builds a new menu with fresh state.
        actionMenu?.dismiss()
        actionMenu = null
        immersionResetPending = true

        viewModel.lnS.notifyLnSViewStateChanged(false)
        photoPagerSection?.setUserInputEnable(true, "hideLnSResultView")
        photoPagerSection?.negateNextImmersionChange(false)
        // While an olive long press is still being handled, the intercept listener stays installed
        // so that the press can still deliver its hand up.
        if (!viewModel.lnS.isOliveLongPressHandling) {
            touchEventHandler.interceptTouchEventListener = null
        }

        // The menu is refreshed only after the hide animation ends.
        liftAndShiftEffect.hide(AnimatorEndListener { updateLnSMenu() })
        track().setSelectAllState(false)
    }

    /**
     * Checks whether there are some unselected subjects
     * @return whether there are some unselected subjects
     */
    private fun hasUnselectedSubjects(): Boolean {
        // Example: with 3 detected subjects and 1 selected it returns true. With a single subject
        // it returns false whatever is selected.
        val totalSubjects = viewModel.lnS.focusSlotLnSViewData.value?.lnSResultData?.lnSDetectResultData?.lnSResultData?.size ?: 0
        val selectedSubjects = liftAndShiftEffect.allSelectItems.size
        return totalSubjects > 1 && selectedSubjects < totalSubjects
    }

    /**
     * Suppresses page operations while the subjects are dragged and releases them afterwards.
     */
    internal fun suppressPageOperation(isStart: Boolean) {
        // Observes isDragging: true suppresses all page operations, and false releases them. Both
        // states use the same token string.
        val state = if (isStart) PageOperationState.SuppressAll else PageOperationState.NoneOperation
        GLog.d(TAG) { "[suppressPageOperation] state=$state, isStart=$isStart" }
        viewModel.pageManagement.requestPageOperation(state, "operator_token_photo_lns_drag")
    }

    /**
     * Requests the effect alpha to animate to fully opaque if it is not yet.
     *
     * @param action The action triggered this animation.
     * @param initialAction Action invoked before the alpha animation is requested.
     */
    internal fun animateEffectAlpha(action: String, initialAction: (() -> Unit)?) {
        // A missing container counts as alpha 0, so an animation is still requested. initialAction
        // runs only when a request is actually made.
        val current = overlay?.containerView?.alpha ?: 0F
        if (current < 1F) {
            GLog.d(TAG) { "[animateEffectAlpha] action=$action, current=$current, target=${1f}" }
            initialAction?.invoke()
            // The animation itself runs in onEffectTargetAlphaChanged, which observes the target
            // alpha this sets.
            viewModel.lnS.notifyEffectNeedAlphaAnim(1f, action)
        }
    }

    /**
     * Needs both the overlay container and the image matrix; if either is missing, it logs and
     * does nothing. An empty selection dismisses the menu. Otherwise an existing menu is updated
     * or shown, or a new one is created.
     */
    internal fun updateLnSMenu() {
        val container = overlay?.containerView ?: run {
            GLog.e(TAG) { "[updateLnSMenu] container view is null" }
            return
        }
        val matrix = viewModel.lnS.focusSlotLnSViewData.value?.imageMatrix ?: run {
            GLog.e(TAG) { "[updateLnSMenu] image matrix is null" }
            return
        }
        val selectedItems = liftAndShiftEffect.allSelectItems
        val containerVisibleRect = Rect()
        container.getGlobalVisibleRect(containerVisibleRect)
        // Container is not laid out yet, retry once it has been
        if (containerVisibleRect.isEmpty) {
            // The retry repeats on each posted frame until the container has a non-empty visible
            // rect, and each retry re-reads the selection and matrix.
            container.post { updateLnSMenu() }
            return
        }
        if (selectedItems.isEmpty()) {
            GLog.d(TAG) { "[updateLnSMenu] no selected items, dismiss action menu" }
            actionMenu?.dismiss(200L)
            return
        }
        // The view model computes the rect from the selected items and the image matrix, and the
        // menu is anchored to it.
        val selectedSubsRect = viewModel.lnS.calculateSelectedSubsRect(selectedItems, matrix)

        actionMenu?.let {
            if (it.isShowing()) {
                it.updateMenu(hasUnselectedSubjects())
                it.updateShowLocation(containerVisibleRect, selectedSubsRect)
            } else {
                it.show(containerVisibleRect, selectedSubsRect, hasUnselectedSubjects())
            }
        } ?: run {
            val menu = LnSActionMenu(container, actionMenuListener)
            menu.show(containerVisibleRect, selectedSubsRect, hasUnselectedSubjects())
            actionMenu = menu
        }
    }

    /**
     * Does nothing if no overlay is held. The overlay reference is cleared even when no slot
     * matches the current focus.
     */
    internal fun detachSlotOverlay() {
        val rememberedOverlay = overlay ?: return
        photoPagerSection?.findPhotoSlotBySlot(currentFocus)?.detachSlotOverlay(rememberedOverlay)
        overlay = null
    }

    /**
     * Each call builds a new extractor over the focused presentation view. Without that view the
     * action is skipped, although menu callers still hide the result view afterwards.
     */
    internal fun withFrameExtractor(action: (LnsFrameExtractor) -> Unit) {
        val presentationView = photoPagerSection?.focusPresentationView ?: run {
            GLog.w(TAG) { "[withFrameExtractor] focus presentation view is null" }
            return
        }
        action(LnsFrameExtractor(viewModel, presentationView))
    }

    /**
     * Each export item tracks the current selection before hideLnsResultView runs. Select-all
     * keeps the result view open. Unknown item ids return false so that other handlers can take
     * them.
     */
    private val actionMenuListener = object : LnSActionMenuListener {
        override fun onActionMenuCreate(lnSActionMenu: LnSActionMenu, menu: Menu) {
            lnSActionMenu.updateMenu(hasUnselectedSubjects(), menu)
        }

        override fun onActionMenuDestroy(mode: ActionMode) {
        }

        override fun onMenuItemClick(@IdRes itemId: Int): Boolean {
            when (itemId) {
                R.id.lns_menu_action_copy -> {
                    withFrameExtractor(CopySelectedSubjectsCallback(this@PhotoLnSSection))
                    track().trackLnSOperationEvent(OPERATE_COPY, liftAndShiftEffect.allSelectItems)
                    hideLnsResultView("performCopyClick")
                }
                R.id.lns_menu_action_save -> {
                    withFrameExtractor(SaveSelectedSubjectsHandler(this@PhotoLnSSection))
                    track().trackLnSOperationEvent(OPERATE_SAVE, liftAndShiftEffect.allSelectItems)
                    hideLnsResultView("performSaveClick")
                }
                R.id.lns_menu_action_share -> {
                    withFrameExtractor(ShareSelectedSubjectsAction(this@PhotoLnSSection))
                    track().trackLnSOperationEvent(OPERATE_SHARE, liftAndShiftEffect.allSelectItems)
                    hideLnsResultView("performShareClick")
                }
                R.id.lns_menu_action_select_all -> {
                    // Selects every subject and records the select-all state for the later
                    // tracking event.
                    liftAndShiftEffect.selectAll()
                    track().setSelectAllState(true)
                }
                R.id.lns_menu_action_save_to_sticker -> {
                    withFrameExtractor(saveSubjectsToSticker())
                    track().trackLnSOperationEvent(OPERATE_SAVE_TO_STICKER, liftAndShiftEffect.allSelectItems)
                    hideLnsResultView("performSaveToStickerClick")
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Before the intercept listener has a move position, this returns without touching the item or
     * the builder.
     */
    internal fun calculateDragCanvasInfo(downPos: PointF, item: DragItem, builder: LnSDragShadowBuilder) {
        val movePos = touchEventHandler.interceptTouchEventListener?.movePos ?: return
        item.movePos = movePos
        builder.calculateCanvasInfo(item.bitmapPositionOnScreen, downPos, movePos)
    }

    /**
     * Handles a tap on the LnS result view.
     * @return true if the tap selected or unselected a subject and the result view stays shown
     */
    internal fun dealClickEvent(event: MotionEvent, params: LaunchParams): Boolean {
        // Three cases cancel and hide the view: a tap outside the image, a tap on no subject, and
        // deselecting the only subject of a single-subject result. Example: with two subjects,
        // unselecting the last selected one keeps the view, and updateLnSMenu then dismisses the
        // menu.
        val lnsTapLocation = viewModel.lnS.translateToTapLocation(
            PointF(event.x, event.y), params.imageBoundingBoxOnScreen
        )
        if (lnsTapLocation == null) {
            photoPagerSection?.negateNextImmersionChange(true)
            track().trackLnSOperationEvent(OPERATE_CANCEL, liftAndShiftEffect.allSelectItems)
            hideLnsResultView("lnsTapLocation == null")
            return false
        }
        val item = params.lnSDetectResult.lnSDetectResultData?.getSubjectInTapLocation(lnsTapLocation)
        if (item == null) {
            photoPagerSection?.negateNextImmersionChange(true)
            track().trackLnSOperationEvent(OPERATE_CANCEL, liftAndShiftEffect.allSelectItems)
            hideLnsResultView("item == null")
            return false
        }
        liftAndShiftEffect.clickItem(item)
        // Only a single-subject result hides when nothing is left selected. With several subjects,
        // an empty selection keeps the view open.
        if (liftAndShiftEffect.allSelectItems.size == 0) {
            val subjectCount = params.lnSDetectResult.lnSDetectResultData?.lnSResultData?.size ?: 0
            if (subjectCount == 1) {
                photoPagerSection?.negateNextImmersionChange(true)
                track().trackLnSOperationEvent(OPERATE_CANCEL, liftAndShiftEffect.allSelectItems)
                hideLnsResultView("has not SelectItem")
                return false
            }
        }
        return true
    }

    /**
     * The focused slot gained (true) or lost (false) its content frame during a drag: once it is
     * ready, the effect is brought back to fully opaque, as on the long press hand up.
     */
    internal fun onContentReady(isContentReady: Boolean) {
        // Only a true value acts. Losing the content frame is logged but changes nothing here.
        GLog.d(TAG, null, PhotoRenderingStatusLogMessage(isContentReady))
        if (isContentReady) {
            animateEffectAlpha("onContentReady", null)
        }
    }

    /**
     * Returns false when no slot is found for the current focus, the same as when its content is
     * not ready yet.
     */
    internal fun detectContentFirstFrameIsReady(): Boolean {
        val slot = photoPagerSection?.findPhotoSlotBySlot(currentFocus)
        if (slot != null) {
            return slot.currentRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady)
        }
        GLog.w(TAG, "detectContentFirstFrameIsReady , photoSlot is null")
        return false
    }

    /**
     * Shows or hides the dialog with zero delay. When no context was available, it only logs.
     */
    internal fun onContentLoadingShowStateChanged(isShow: Boolean) {
        noTitleLoadingHelper.value?.let { helper ->
            GLog.d(TAG) { "[onContentLoadingShowStateChanged] isShow=$isShow" }
            if (isShow) {
                helper.showDialog(0L)
            } else {
                helper.hideDialog(0L)
            }
        } ?: GLog.w(TAG) { "[onContentLoadingShowStateChanged] loading helper is null" }
    }

    /**
     * Compares the current and target alpha exactly. The animator runs 0 to 1 as a fraction
     * between the captured start alpha and the target. Example: from 0.4 to 1.0 the duration is
     * 0.6 × 300 = 180 ms. Any running alpha animation is cancelled first, so only one drives the
     * container.
     */
    internal fun onEffectTargetAlphaChanged(targetAlpha: Float) {
        val curAlpha = overlay?.containerView?.alpha ?: 0f
        GLog.d(TAG, "<onEffectTargetAlphaChanged> curAlpha=$curAlpha targetAlpha=$targetAlpha")
        if (curAlpha == targetAlpha) {
            GLog.w(TAG, "<onEffectTargetAlphaChanged> curAlpha=targetAlpha=$targetAlpha, no need animator.")
        } else {
            alphaAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = (abs(targetAlpha - curAlpha) * 300L).toLong()
            animator.interpolator = COUIEaseInterpolator()
            animator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                overlay?.containerView?.alpha = curAlpha + (targetAlpha - curAlpha) * fraction
            }
            animator.start()
            alphaAnimator = animator
        }
    }

    /**
     * Skipped when there is no context, when video is playing, or while an olive long press is
     * being handled. Otherwise it vibrates, marks the view as shown, disables pager input,
     * installs the intercept listener with its callbacks, registers the selection listener, and
     * shows the effect.
     */
    internal fun onLnSLaunchParamsChanged(params: LaunchParams) {
        if (liftAndShiftEffect.currentState != EffectState.HIDE) {
            val context = context
            if (context == null) {
                GLog.e(TAG) { "[onLnSLaunchParamsChanged] context is null" }
            } else if (viewModel.playback.playbackInfo.value?.isPlaying == true) {
                GLog.w(TAG) { "[onLnSLaunchParamsChanged] video is playing, skip" }
            } else if (viewModel.lnS.isOliveLongPressHandling) {
                GLog.w(TAG) { "[onLnSLaunchParamsChanged] olive long press is handling, skip" }
            } else {
                VibratorUtils.vibrateInSubThread(context, VibratorUtils.EffectType.VIBRATE_TYPE_CUSTOMIZED_WEAK)
                viewModel.lnS.notifyLnSViewStateChanged(true)
                photoPagerSection?.setUserInputEnable(false, "showLnSResultView")
                // Without olive support the structure animation plays with the show. With olive
                // support it plays at hand up in onLongPressHandUp.
                val showStructureAnimator = !isSupportOlive
                GLog.d(TAG) { "[onLnSLaunchParamsChanged] show lns result view" }
                // Taps go to dealClickEvent with these params. Outside touches, scroll cancels,
                // long presses, hand up and drag start are routed to callbacks that hold this
                // section.
                val listener = PhotoLnSInterceptTouchEventListener(
                    context,
                    params,
                    viewModel,
                    { event: MotionEvent -> dealClickEvent(event, params) },
                    LnSTouchOutsideCallback(this),
                    LnSCancelScrollCallback(this),
                    PhotoLnSLongPressCallback(this, context, params),
                    LongPressHandUpAction(this),
                    LnsDragStartCallback(this, params)
                )
                // Replacing the listener drops any earlier one. hideLnsResultView clears it unless
                // an olive long press is still being handled.
                touchEventHandler.interceptTouchEventListener = listener
                liftAndShiftEffect.registerClickSubjectListener(subjectSelectStateListener)
                // The overlay exists only once this callback runs. The menu is updated here
                // because updateLnSMenu needs the overlay's container.
                // The response goes to the view model first (ListenerDispatcher), then the menu
                // is updated.
                liftAndShiftEffect.show(
                    params,
                    showStructureAnimator,
                    ListenerDispatcher(this, ShowResponseCallback { updateLnSMenu() }, 0)
                )
            }
        }
    }

    /**
     * A failure does nothing. On success, photos without olive support make immersion interactive
     * at once. For olive photos, a coroutine in the view model does so only if the focused slot's
     * first frame is already ready, and an ACTION_UP cancels that coroutine.
     */
    internal fun onLnSLaunchResultState(isSuccess: Boolean) {
        if (isSuccess) {
            val supportOlive = viewModel.olive.supportOlive.value
            GLog.d(TAG) { "[onLnSLaunchResultState] supportOlive=$supportOlive" }
            if (supportOlive != true) {
                viewModel.pageManagement.changeImmersionInteractive(true)
            } else {
                longPressCheckJob = viewModel.lnS.launch {
                    if (detectContentFirstFrameIsReady()) {
                        viewModel.pageManagement.changeImmersionInteractive(true)
                    }
                }
            }
        }
    }

    /**
     * Null data or an unlisted status is only logged. Failed, detecting and reset statuses hide
     * the view. Success launches the result page only under the conditions below.
     */
    internal fun onLnSViewDataChanged(data: LnSViewData?) {
        GLog.d(TAG) { "[onLnSViewDataChanged] data=$data" }
        when (val lnSDetectStatus = data?.lnSResultData?.lnSDetectStatus) {
            LnSDetectStatus.DETECT_FAILED,
            LnSDetectStatus.DETECTING,
            LnSDetectStatus.DETECT_RESET -> hideLnsResultView("lnSDetectStatus=$lnSDetectStatus")

            LnSDetectStatus.DETECT_SUCCESS -> {
                GLog.d(TAG, "[onLnSViewDataChanged] detect success, start collecting lns param")
                val lnsTapLocation = data.lnsTapLocation
                val imageBoundingBoxOnScreen = data.imageBoundingBoxOnScreen
                val isPageIdle = pageScrollState == 0
                val oliveLongPressHandling = viewModel.lnS.isOliveLongPressHandling
                // All five must hold: the data belongs to the focused item, the bounding box is
                // non-empty, the slot is not zoomed, the pager is idle, and no olive long press is
                // being handled. If any fails, the view is hidden as stale.
                if (data.viewDataId == viewModel.dataLoading.focusItemViewData?.id &&
                    !imageBoundingBoxOnScreen.isEmpty &&
                    !touchEventHandler.isPhotoSlotScaled &&
                    isPageIdle &&
                    !oliveLongPressHandling
                ) {
                    val startTime = System.currentTimeMillis()
                    val isSubjectInTapLocation =
                        data.lnSResultData.lnSDetectResultData?.isSubjectInTapLocation(lnsTapLocation) ?: false
                    GLog.d(TAG) {
                        "[onLnSViewDataChanged] startTime=$startTime, hitSubject=$isSubjectInTapLocation, " +
                            "tapLocation=$lnsTapLocation, boundingBox=$imageBoundingBoxOnScreen"
                    }
                    // Hitting no subject hides the view instead of launching.
                    if (isSubjectInTapLocation) {
                        // The subject under the tap is passed as the initial selection. The
                        // activity is held weakly so that the params do not keep it alive.
                        val params = LaunchParams(
                            data.imageMatrix,
                            data.lnSResultData.lnSDetectResultData?.getSubjectInTapLocation(lnsTapLocation),
                            data.lnSResultData,
                            imageBoundingBoxOnScreen,
                            maxNumberOfPixels = data.maxNumberOfPixels,
                            lnsTapLocation = lnsTapLocation,
                            activityRef = WeakReference(context as? Activity)
                        )
                        viewModel.lnS.launchLnsResultPage(params)
                        // Records how long it took, counted from the long press start, to show the
                        // result.
                        viewModel.lnS.recordShowLnsResultTime(GLog.getTime(viewModel.lnS.longPressStartTime))
                        (sectionPage.pageContext as? Activity)?.let { activity ->
                            viewModel.pageManagement.updateColorDirectAbility(
                                activity, false, "PhotoLnSSection DETECT_SUCCESS"
                            )
                        }
                        GLog.d(TAG) { "[onLnSViewDataChanged] launch result page, data=$data, params=$params" }
                    } else {
                        GLog.d(TAG) { "[onLnSViewDataChanged] tap location does not hit any subject" }
                        hideLnsResultView("not hitTheSubject")
                    }
                } else {
                    GLog.d(TAG) {
                        "[onLnSViewDataChanged] data changed, pageScrollState=$pageScrollState, " +
                            "isPageIdle=$isPageIdle, oliveLongPressHandling=$oliveLongPressHandling"
                    }
                    hideLnsResultView("data changed")
                }
            }

            else -> GLog.d(TAG) { "[onLnSViewDataChanged] ignore data=$data" }
        }
    }

    /**
     * Null is ignored. Each action maps its result code to user feedback. Save success shows a
     * snack bar. Share and copy success notify the page menu. Stickers separate a params error and
     * a quantity limit from a plain failure. Unlisted codes and actions do nothing.
     */
    internal fun onLnsMenuActionStateChanged(state: LnSMenuActionState?) {
        if (state == null) return
        when (state.fromAction) {
            LnSMenuAction.SAVE -> when (state.saveResultCode) {
                LnSSaveResultCode.NO_SPACE -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_not_enough_storage_space_to_save)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save failed, no space" }
                }
                LnSSaveResultCode.SAVE_FAIL,
                LnSSaveResultCode.PARAMS_ERROR -> {
                    ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_saving_failure)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save failed, state=$state" }
                }
                LnSSaveResultCode.SAVE_SUCCESS -> {
                    val view = rootView
                    if (view != null) {
                        // The old bar's action is cleared before it is dismissed, so a late tap on
                        // it does nothing.
                        snackBar?.setOnAction(null, null)
                        snackBar?.dismiss()
                        // Created only when a root view exists; onViewCreated stores it.
                        val bar = COUISnackBar.make(view, saveSuccessText.value, 2000, snackBarBottomMargin.value)
                        bar.setOnAction(com.oplus.gallery.basebiz.R.string.common_view, snackBarActionListener)
                        bar.show()
                        snackBar = bar
                    } else {
                        GLog.e(TAG) { "[onLnsMenuActionStateChanged] root view is null, cannot show snack bar" }
                    }
                }
                else -> Unit
            }

            LnSMenuAction.SHARE -> when (state.saveResultCode) {
                LnSSaveResultCode.NO_SPACE ->
                    ToastUtil.showShortToast(R.string.photopage_lns_not_enough_storage_space_to_share)
                LnSSaveResultCode.SAVE_FAIL,
                LnSSaveResultCode.PARAMS_ERROR -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_result_share_fail)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] share failed, state=$state" }
                }
                // Success notifies the page menu control with the result menu id.
                LnSSaveResultCode.SAVE_SUCCESS ->
                    sectionPage.pageViewModel.menuControl.notifyMenuItemClicked(R.id.action_lns_result_menu)
                else -> Unit
            }

            LnSMenuAction.COPY -> when (state.saveResultCode) {
                LnSSaveResultCode.NO_SPACE ->
                    ToastUtil.showShortToast(R.string.photopage_lns_not_enough_storage_space_to_copy)
                LnSSaveResultCode.SAVE_FAIL,
                LnSSaveResultCode.PARAMS_ERROR -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_result_copy_fail)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] copy failed, state=$state" }
                }
                LnSSaveResultCode.SAVE_SUCCESS ->
                    sectionPage.pageViewModel.menuControl.notifyMenuItemClicked(R.id.action_lns_result_menu)
                else -> Unit
            }

            LnSMenuAction.STICKER -> when (state.saveResultCode) {
                LnSSaveResultCode.NO_SPACE -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_not_enough_storage_space_to_save)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save sticker failed, no space" }
                }
                LnSSaveResultCode.SAVE_FAIL -> {
                    ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_saving_failure)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save sticker failed, state=$state" }
                }
                LnSSaveResultCode.PARAMS_ERROR -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_photo_limitation_remind)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save sticker failed, params error" }
                }
                LnSSaveResultCode.SAVE_SUCCESS ->
                    ToastUtil.showLongToast(R.string.photopage_lns_save_sticker_success)
                LnSSaveResultCode.QUANTITY_LIMIT -> {
                    ToastUtil.showShortToast(R.string.photopage_lns_sticker_total_num_upper_limit_remind)
                    GLog.e(TAG) { "[onLnsMenuActionStateChanged] save sticker failed, quantity limit" }
                }
                else -> Unit
            }

            else -> Unit
        }
    }

    /**
     * Registers or unregisters both pager touch listeners together, so slot touches and raw
     * down/up tracking are always on or off as a pair.
     */
    internal fun onLnsSupportChanged(isSupport: Boolean) {
        GLog.d(TAG) { "[onLnsSupportChanged] isSupport=$isSupport" }
        if (isSupport) {
            photoPagerSection?.registerSlotTouchEventListener(slotTouchListener)
            photoPagerSection?.registerUninterruptedTouchEventListener(uninterruptedTouchListener)
        } else {
            photoPagerSection?.unregisterSlotTouchEventListener(slotTouchListener)
            photoPagerSection?.unregisterUninterruptedTouchEventListener(uninterruptedTouchListener)
        }
    }

    /**
     * Clears dragging, marks the long press as released and re-enables pager input. The view is
     * hidden if the olive finished playing or played longer than the threshold. Example: with a
     * hypothetical 500 ms threshold, 600 ms of play hides it. Without a recorded start, playedTime
     * is -1 and never exceeds the threshold. Otherwise the menu, alpha, hand-up effect and
     * immersion are restored.
     */
    internal fun onLongPressHandUp() {
        dragging = false
        immersionResetPending = false
        val playedTime = viewModel.lnS.oliveLongPressPlayStartTime?.let { System.currentTimeMillis() - it } ?: -1L
        viewModel.lnS.notifyOliveLongPressCanceled()
        photoPagerSection?.setUserInputEnable(true, "lns onLongPressHandUpCallback")
        val isPlayedCompleted = viewModel.olive.isFocusPlayedCompleted() == true
        val isOverPlayedThreshold = playedTime > olivePlayedThreshold
        val shouldHide = isPlayedCompleted || isOverPlayedThreshold
        GLog.d(TAG) {
            "[onLongPressHandUp] playedCompleted=$isPlayedCompleted, playedTime=$playedTime, " +
                "overThreshold=$isOverPlayedThreshold, shouldHide=$shouldHide"
        }
        if (shouldHide) {
            hideLnsResultView("olive play completed")
        } else {
            updateLnSMenu()
            // The running alpha animation is cancelled only if a new one is actually requested.
            animateEffectAlpha("onLongPressHandUp") { alphaAnimator?.cancel() }
            liftAndShiftEffect.onHandUp()
            if (isSupportOlive) {
                liftAndShiftEffect.showStructureAnimator()
            }
            viewModel.pageManagement.changeImmersionInteractive(true)
        }
    }

    internal fun onShouldInterceptLnsView(shouldIntercept: Boolean) {
        if (shouldIntercept) {
            hideLnsResultView("onShouldInterceptLnsView")
        }
    }

    /**
     * Only a playing state cancels the pending detection job; a pause or null does nothing.
     */
    internal fun playbackInfoChanged(info: PlaybackInfo?) {
        if (info?.isPlaying == true) {
            viewModel.lnS.cancelLnsJob("the video is playing")
        }
    }

    /**
     * The dragging flag blocks a second start until onLongPressHandUp clears it. Progress runs
     * from 1 to 0. The shadow scales from 1 down to targetScale, and its offset shrinks from the
     * full down-to-move distance to zero. Example: a 400 px subject with a 200 px limit ends at
     * scale 0.5; a 150 px subject ends at 0.9.
     */
    internal fun startDragAnimator(view: View, item: DragItem, builder: LnSDragShadowBuilder) {
        if (dragging) {
            GLog.w(TAG, "[startDragAnimator], isDragging!")
            return
        }
        dragging = true
        val maxLength = item.maxLength
        // Shrink large subjects down to the max length, others slightly
        val targetScale = if (maxLength > selectSubjectMaxLength.value) {
            selectSubjectMaxLength.value / maxLength
        } else {
            0.9f
        }
        val offsetX = item.downPos.x - item.movePos.x
        val offsetY = item.downPos.y - item.movePos.y
        GLog.d(TAG) { "[startDragAnimator] targetScale=$targetScale, maxLength=$maxLength" }
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 350L
        animator.interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1f)
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            builder.scale = targetScale + (1f - targetScale) * progress
            builder.translateMoveToDown = SizeF(offsetX * progress, offsetY * progress)
            view.updateDragShadow(builder)
        }
        animator.doOnEnd {
            GLog.d(TAG, "[startDragAnimator] end")
        }
        animator.start()
        dragAnimator = animator
    }

    /**
     * Only runs the effect's pre-drag step. The params and down position appear only in the log.
     */
    internal fun startDragging(params: LaunchParams, downPos: PointF) {
        liftAndShiftEffect.preDrag {
            GLog.d(TAG) { "[startDragging] preDrag done, downPos=$downPos, params=$params" }
        }
    }

    /**
     * Over 200 ms, linearly fades the shadow from its current alpha to 0 and brings its remaining
     * offset to zero.
     */
    internal fun startDropAnimator(view: View, builder: LnSDragShadowBuilder) {
        GLog.d(TAG, "[startDropAnimator]")
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 200L
        animator.interpolator = LinearInterpolator()
        val width = builder.translateMoveToDown.width
        val height = builder.translateMoveToDown.height
        val startAlpha = builder.alpha
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            builder.alpha = startAlpha * progress
            builder.translateMoveToDown = SizeF(width * progress, height * progress)
            view.updateDragShadow(builder)
        }
        animator.start()
        dropAnimator = animator
    }

    /**
     * Presses shorter than the configured timeout are not tracked. A press whose tap missed every
     * subject is tracked as "no_tap_subject". Otherwise the result is "success" if the result view
     * is showing and "cancel" if not.
     */
    internal fun trackOnHandUp() {
        val pressTime = GLog.getTime(viewModel.lnS.longPressStartTime)
        if (pressTime < shortLongPressTimeOut) {
            GLog.d(TAG) { "[trackOnHandUp] press time too short, pressTime=$pressTime" }
            return
        }
        val viewData = viewModel.lnS.focusSlotLnSViewData.value
        // Missing view data or a missing detect result counts as a hit, so the press is tracked by
        // showing state.
        val notTapSubject = if (viewData != null) {
            viewData.lnSResultData.lnSDetectResultData?.isSubjectInTapLocation(viewData.lnsTapLocation) == false
        } else {
            false
        }
        if (notTapSubject) {
            GLog.w(TAG) { "[trackOnHandUp] tap location does not hit any subject" }
            track().trackEnterLnSResultViewEvent("no_tap_subject", pressTime)
        } else {
            val result = if (viewModel.lnS.isShowingLnSView.value == true) "success" else "cancel"
            track().trackEnterLnSResultViewEvent(result, pressTime)
        }
    }

    /**
     * Every observer is bound to this section's lifecycle. The pager listeners are registered only
     * if the pager section already exists; otherwise the missing section is logged and they are
     * skipped.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        rootView = view

        viewModel.lnS.supportLns.observe(this, ::onLnsSupportChanged)

        viewModel.lnS.focusSlotLnSViewData.observe(this, ::onLnSViewDataChanged)

        viewModel.lnS.lnSLaunchParams.observe(this) { params -> params?.let(::onLnSLaunchParamsChanged) }

        viewModel.lnS.lnsMenuActionState.observe(this, ::onLnsMenuActionStateChanged)

        viewModel.lnS.isDragging.observe(this, ::suppressPageOperation)

        viewModel.lnS.contentLoadingShowState.observe(this, ::onContentLoadingShowStateChanged)

        viewModel.lnS.lnSLaunchResultState.observe(this, ::onLnSLaunchResultState)
        viewModel.playback.playbackInfo.observe(this, ::playbackInfoChanged)
        viewModel.lnS.shouldInterceptLnsView.observe(this, ::onShouldInterceptLnsView)
        viewModel.lnS.effectTargetAlpha.observe(this, ::onEffectTargetAlphaChanged)

        val photoSection = photoPagerSection
        if (photoSection != null) {
            photoSection.registerFocusSlotTransformUpdatedListener(slotTransformListener)
            photoSection.registerOnPageChangeCallback(pageChangeCallback)
            photoSection.addRenderingStatusListener(renderingStatusListener)
        } else {
            GLog.e(TAG) { "[onViewCreated] photoPagerSection is null" }
        }
    }

    /**
     * Also removes the slot touch listeners that onLnsSupportChanged may have registered.
     */
    override fun onViewDestroy() {
        super.onViewDestroy()
        photoPagerSection?.let { pagerSection ->
            pagerSection.unregisterFocusSlotTransformUpdatedListener(slotTransformListener)
            pagerSection.unregisterSlotTouchEventListener(slotTouchListener)
            pagerSection.unregisterUninterruptedTouchEventListener(uninterruptedTouchListener)
            pagerSection.unregisterOnPageChangeCallback(pageChangeCallback)
            pagerSection.removeRenderingStatusListener(renderingStatusListener)
        }
    }

    /**
     * Tears down the effect, loading dialog, snack bar, menu and both drag animators, dropping
     * each reference after cancelling it.
     */
    override fun onDestroy() {
        super.onDestroy()
        liftAndShiftEffect.onDestroy()
        noTitleLoadingHelper.value?.hideDialog(0L)
        snackBar?.dismiss()
        snackBar = null
        actionMenu?.dismiss()
        actionMenu = null
        dragAnimator?.cancel()
        dragAnimator = null
        dropAnimator?.cancel()
        dropAnimator = null
    }

    /**
     * Cancels the pending detection, records a cancel event if the result view was showing, clears
     * the olive long press, then hides.
     */
    override fun onPause() {
        super.onPause()

        viewModel.lnS.cancelLnsJob("onPause")
        if (viewModel.lnS.isShowingLnSView.value == true) {
            track().trackLnSOperationEvent(OPERATE_CANCEL, liftAndShiftEffect.allSelectItems)
        }
        viewModel.lnS.notifyOliveLongPressCanceled()
        this.hideLnsResultView("onPause")
    }

    /**
     * Always hides the result view, then returns whatever the base class decides.
     */
    override fun onBackPressed(ascending: Boolean): Boolean {
        hideLnsResultView("onBackPressed")
        return super.onBackPressed(ascending)
    }

    internal fun track(): ILiftShiftProductTracker {
        return viewModel.track
    }

    /**
     * Any change in window size, dp size, screen mode or orientation cancels detection, records a
     * cancel if showing, and hides the view, since its on-screen geometry would be stale.
     */
    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        val anySizeChanged = appUiConfig.windowWidth.isChanged() ||
            appUiConfig.windowHeight.isChanged() ||
            appUiConfig.windowWidthDp.isChanged() ||
            appUiConfig.windowHeightDp.isChanged()
        val anyStateChanged = appUiConfig.screenMode.isChanged() || appUiConfig.orientation.isChanged()
        if (anySizeChanged || anyStateChanged) {
            viewModel.lnS.cancelLnsJob("onAppUiStateChanged")
            if (viewModel.lnS.isShowingLnSView.value == true) {
                track().trackLnSOperationEvent(OPERATE_CANCEL, liftAndShiftEffect.allSelectItems)
            }
            hideLnsResultView("onAppUiStateChanged")
        }
    }

    /**
     * The two config values are read once, when the companion object is first initialized.
     */
    companion object {
        private const val TAG = "PhotoLnSSection"
        private const val OPERATE_CANCEL = "cancel"
        private const val OPERATE_COPY = "copy"
        private const val OPERATE_SAVE = "save"
        private const val OPERATE_SHARE = "share"
        private const val OPERATE_SAVE_TO_STICKER = "save_as_sticker"
        private val shortLongPressTimeOut: Long = ConfigAbilityWrapper.getLong("lns_short_long_press_time_out_in_ms")
        private val olivePlayedThreshold: Long =
            ConfigAbilityWrapper.getLong("olive_played_threshold_time_for_lns_show_in_ms")
    }
}
