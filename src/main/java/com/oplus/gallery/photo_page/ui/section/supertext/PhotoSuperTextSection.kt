/*
 * Lets the user select text recognized in the focused photo by placing a selection layout over the
 * photo slot and feeding it slot touches. When feature detection starts, per-detection listeners
 * and the layout are released and the overlay is detached. When detection ends with a supported
 * text OCR item that contains text, the layout is created or reused, given the OCR result, wired
 * to pager callbacks, attached as an overlay and registered for slot touches. A transform listener
 * keeps the layout's image matrix in step with the photo, and onViewDestroy removes what
 * onViewCreated registered.
 */
package com.oplus.gallery.photo_page.ui.section.supertext

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View

import com.oplus.gallery.basebiz.widget.SuperTextSelectionLayout
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.SlideDownEvent
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncDetectInfo
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.Status
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.UI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSuperTextSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage) {

    companion object {
        private const val TAG = "PhotoSuperTextSection"
    }

    internal var selectionLayout: SuperTextSelectionLayout? = null

    private var superTextOverlay: SuperTextOverlay? = null

    /**
     * Returning true means the selection layout consumed the event, and returning false leaves it
     * to the pager. On ACTION_DOWN the view model learns whether the finger landed on text before
     * the layout processes the event, and with no layout yet the result is false.
     */
    private val slotTouchListener: (Int, MotionEvent) -> Boolean = { _, motionEvent -> // 互传时，把所有触摸事件传输出去，取消长按转发以及长按的选中效果
        if (ApiDmManager.getSynergyDM().isSynergyEnable
            || isSupportDrag()
            || viewModel.lnS.isShowingLnSView.value == true) {
            false
        } else {
            selectionLayout?.let {
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    val textSelected = it.isTouchOnText(motionEvent)
                    viewModel.superText.notifyTouchDownOnSuperText(textSelected)
                }
                it.processSelectTouchEvent(motionEvent)
            } ?: false
        }
    }

    /**
     * 页面切换callback
     */
    private val pageChangeCallback = object : ViewPager.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // 滑动停止后再显示选择手柄
            if (state == 0) {
                selectionLayout?.showHandlerIfNeed()
            }
        }
    }

    /**
     * Leaves text selection when a slide-down begins, and returns false for every event so the
     * gesture itself is never claimed.
     */
    private val slideDownListener = { slideDownEvent: SlideDownEvent ->
        if (slideDownEvent == SlideDownEvent.SlideDownBegin) {
            selectionLayout?.exitSelectText()
        }
        false
    }

    /**
     * 手指抬起或取消时，通知已不再按在超级文本上
     */
    private val uninterruptedTouchListener: (Int, MotionEvent) -> Unit = { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            viewModel.superText.notifyTouchDownOnSuperText(false)
        }
    }

    /**
     * 旋转缩放等变化监听器
     *
     * 根据 SlotTransformPose 计算 Matrix 并设置给文字选择布局，使其与图片的缩放、旋转、平移保持同步。
     */
    private val slotTransformListener: (PhotoPagerSection.SlotTransformPose) -> Unit = { pose ->
        if (!pose.scaleX.isNaN() && !pose.scaleY.isNaN()) {
            if (!pose.angle.isNaN()) {
                if (!pose.positionX.isNaN() && !pose.positionY.isNaN()) {
                    if (!pose.pivotX.isNaN() && !pose.pivotY.isNaN()) {
                        // Each pose component is checked for NaN first, so a partial pose leaves
                        // the previous matrix in place. Scale and rotation share the pivot and
                        // translation comes last. Example: scale 2 about pivot (100,100) maps
                        // (150,100) to (200,100), rotating 90 degrees moves it to (100,200), and
                        // position (10,0) gives (110,200).
                        selectionMatrix.reset()
                        selectionMatrix.postScale(pose.scaleX, pose.scaleY, pose.pivotX, pose.pivotY)
                        selectionMatrix.postRotate(pose.angle, pose.pivotX, pose.pivotY)
                        selectionMatrix.postTranslate(pose.positionX, pose.positionY)
                        selectionLayout?.imageMatrix = selectionMatrix
                    } else {
                        GLog.w(TAG, "updateSelectionMatrix, pivot have NaN")
                    }
                } else {
                    GLog.w(TAG, "updateSelectionMatrix, positions have NaN")
                }
            } else {
                GLog.w(TAG, "updateSelectionMatrix, angle is NaN")
            }
        } else {
            GLog.w(TAG, "updateSelectionMatrix, scales have NaN")
        }
    }

    /**
     * Reset and refilled on every valid pose update, then assigned to the layout's imageMatrix.
     */
    internal val selectionMatrix = Matrix()

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        viewModel.photoFunc.funcDetectInfo.observe(this) {
            refreshSelectionState(it)
        }
        // Only the transform listener is guarded by this check, while the touch listener below is
        // skipped through a safe call when no pager section exists.
        if (null != getPagerSection()) {
            getPagerSection()?.apply {
                registerFocusSlotTransformUpdatedListener(slotTransformListener)
            }
        } else {
            GLog.e(TAG) { "[onViewCreated] why is pagerSection null, no config? CHECK CODE!" }
        }
        getPagerSection()?.registerUninterruptedTouchEventListener(uninterruptedTouchListener)
    }

    internal fun getPagerSection(): PhotoPagerSection? {
        // Looked up on every call, and the cast throws if the page instance is not a
        // PhotoFragment.
        return ((sectionPage.pageInstance as PhotoFragment)).sections.get(PhotoPagerSection::class.java)
    }

    /**
     * 根据功能检测结果刷新文字选择状态：检测开始时释放选择，检测结束且有文字时绑定选择布局
     */
    internal fun refreshSelectionState(info: FuncDetectInfo) {
        when (info.status) {
            Status.START -> {
                // Only this unregistering is launched on the UI dispatcher, and the release and
                // detach below run on the calling thread.
                viewModel.launch(Dispatchers.UI) {
                    getPagerSection()?.unregisterOnPageChangeCallback(pageChangeCallback)
                }
                releaseSelection()
                // The overlay field is cleared even when no focused slot is found, so the next END
                // can attach a fresh overlay.
                superTextOverlay?.let { overlay ->
                    getPagerSection()?.findPhotoSlotBySlot(currentFocus)?.detachSlotOverlay(overlay)
                    superTextOverlay = null
                }
            }
            Status.END -> {
                // Takes the first supported text OCR item, and with none the branch returns
                // without binding anything.
                val textOcrItem = info.funcItems.firstOrNull {
                    it is FuncItem.TextOcr && it.state == FuncItem.State.SUPPORTED
                } as FuncItem.TextOcr? ?: return
                val ocrResult = textOcrItem.data
                if (ocrResult == null) {
                    GLog.e(TAG, "refreshSelectionState ocrResult is null")
                    return
                }
                if (ocrResult.containsText()) {
                    GLog.d(TAG, "refreshSelectionState, slot has text, so bind selectionLayout")
                    // Setting the OCR result, binding listeners and attaching the overlay wait for
                    // the layout, which may arrive later on the UI dispatcher. The slot touch
                    // listener is registered at once and returns false until the layout exists.
                    ensureSelectionLayout { layout ->
                        layout.setOcrResult(ocrResult.aiUnitOCRResult?.getOcrResult())
                        bindSelectionLayoutListener()
                        attachSuperTextOverlayIfNeed()
                    }
                    getPagerSection()?.registerSlotTouchEventListener(slotTouchListener)
                } else {
                    GLog.d(TAG, "refreshSelectionState, slot has no text, ")
                }
            }
            else -> Unit
        }
    }

    /**
     * 已有选择布局时直接回调，否则在后台创建后回调
     */
    private fun ensureSelectionLayout(onLayoutReady: (SuperTextSelectionLayout) -> Unit) {
        // An existing layout is reused and the callback runs synchronously on the caller's thread.
        selectionLayout?.let {
            onLayoutReady(it)
            return
        }
        val pageContext = sectionPage.pageContext
        if (pageContext == null) {
            GLog.e(TAG, "ensureSelectionLayout, can't create selectionLayout because pageContext is null")
            return
        }
        // Construction runs on the Default dispatcher, but the field is assigned and the callback
        // runs only on the UI dispatcher.
        viewModel.launch(Dispatchers.Default) {
            val layout = SuperTextSelectionLayout(pageContext)
            withContext(Dispatchers.UI) {
                selectionLayout = layout
                onLayoutReady(layout)
            }
        }
    }

    /**
     * Each layout callback is skipped while selectionLayout is null, so this must run after the
     * layout exists.
     */
    internal fun bindSelectionLayoutListener() {
        getPagerSection()?.let { pagerSection ->
            selectionLayout?.interceptParentMotionCallback = { intercept ->
                // While the selection handles the motion, the pager takes no input.
                pagerSection.setUserInputEnable(!intercept, "superTextInterceptParentMotion")
            }
            selectionLayout?.setNegateNextImmersionChangeCallback {
                pagerSection.negateNextImmersionChange(true)
            }
            selectionLayout?.stateChangedCallback = { state ->
                viewModel.superText.notifySuperTextSelectState(state)
            }
            // releaseSelection undoes the slide-down registration, and the START branch and
            // onViewDestroy undo the page change registration.
            pagerSection.registerSlotSlideDownListener(slideDownListener)
            pagerSection.registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    /**
     * Needs a layout, a focused photo slot and no existing overlay, so at most one overlay is held
     * at a time.
     */
    internal fun attachSuperTextOverlayIfNeed() {
        val layout = selectionLayout
        if (layout == null) {
            GLog.w(TAG, "attachSuperTextOverlayIfNeed, can't bind superTextSelectionView because selectionLayout is null")
            return
        }
        val photoSlot = getPagerSection()?.findPhotoSlotBySlot(currentFocus)
        if (photoSlot == null) {
            GLog.w(TAG, "attachSuperTextOverlayIfNeed, find photoSlot null")
            return
        }
        if (superTextOverlay != null) {
            GLog.d(TAG, "attachSuperTextOverlayIfNeed, superTextOverlay is created, so return")
            return
        }
        // The overlay is stored only after the slot accepts it, so later calls return early.
        val overlay = SuperTextOverlay(layout)
        photoSlot.attachSlotOverlay(overlay)
        superTextOverlay = overlay
    }

    /**
     * Removes the onViewCreated listeners, then releaseSelection drops the per-detection listeners
     * and layout callbacks.
     */
    override fun onViewDestroy() {
        super.onViewDestroy()
        getPagerSection()?.apply {
            unregisterOnPageChangeCallback(pageChangeCallback)
            unregisterFocusSlotTransformUpdatedListener(slotTransformListener)
            unregisterUninterruptedTouchEventListener(uninterruptedTouchListener)
        }
        releaseSelection()
    }

    /**
     * The layout's callbacks are cleared before its reference is dropped, so it no longer calls
     * into the pager or view model.
     */
    private fun releaseSelection() {
        getPagerSection()?.apply {
            unregisterSlotTouchEventListener(slotTouchListener)
            unregisterSlotSlideDownListener(slideDownListener)
        }
        selectionLayout?.let {
            it.exitSelectText()
            // 释放回调引用
            it.stateChangedCallback = null
            it.interceptParentMotionCallback = null
            it.setNegateNextImmersionChangeCallback(null)
            selectionLayout = null
        }
    }
}
