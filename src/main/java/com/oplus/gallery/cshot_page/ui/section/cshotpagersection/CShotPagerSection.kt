/*
 * Wires a PhotoPager for a burst-shot page to its view model. onViewCreated finds the layouts,
 * builds the adapter, configures the pager and registers LiveData observers whose handlers are
 * given this section. Pager size comes from three inputs: the measured layout, resource
 * dimensions, and an aspect ratio. That ratio is the view model's minimum media ratio, or the
 * cover bitmap's ratio while the former is NaN. Focus selection is applied once:
 * setupPhotoPagerSelection sets focusSelectionApplied, and only after that does
 * notifyPhotoSlotFocusChanged forward focus changes to the view model. Pinch zoom raises the
 * slot's Z, and finger-up scales it back and posts resetZoomRunnable; the zoom fields carry state
 * between these callbacks.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.CShotOverlayCreator
import com.oplus.aiunit.vision.CShotPagerRunnable
import com.oplus.aiunit.vision.CShotPagerSlotChangedLambda
import com.oplus.aiunit.vision.CShotPagerTouchLambda
import com.oplus.aiunit.vision.ExitCShotFragmentAction
import com.oplus.aiunit.vision.PagerSelectionHandler
import com.oplus.aiunit.vision.PagerSlotInvalidateCallback
import com.oplus.aiunit.vision.PhotoPagerSelectRunnable
import com.oplus.aiunit.vision.PhotoSlotFocusFunction
import com.oplus.aiunit.vision.SetUpPhotoPagerSizeAction
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.arch.sectionpage.AbsSection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoPagerMotionCallback
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.viewpager.widget.MarginPageTransformer
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import kotlin.math.min
import kotlinx.coroutines.launch

@ExperimentalUnsignedTypes
class CShotPagerSection(sectionPage: ISectionPage<CShotFragment, CShotViewModel>) :
    AbsSection<CShotFragment, CShotViewModel>(sectionPage) {

    companion object {
        private const val TAG = "CShotPagerSection"
    }

    private var toolBarContainer: View? = null
    internal var pagerLayout: View? = null
    internal var pager: PhotoPager? = null
    private var bottomLayout: View? = null
    internal var pageSpacing: Int = 0

    /**
     * Becomes true only once setupPhotoPagerSelection finds loaded view data for the expected
     * focus and is never reset here. Selection setup therefore completes at most once, and focus
     * changes reported before that are dropped.
     */
    private var focusSelectionApplied = false
    internal var pagerAdapter: CShotPagerAdapter? = null

    /**
     * Both paddings are read from resources in onViewCreated; getSuitablePagerPadding picks
     * between them by the layout's current width.
     */
    private var pagePaddingHorizontal = 0
    private var pagePaddingHorizontalMin = 0
    /**
     * Size last applied by setUpPhotoPagerSize. A later call computing the same target width and
     * height returns early.
     */
    private var lastPagerWidth = 0
    private var lastPagerHeight = 0
    /**
     * Translation Z the zoomed slot had before zooming. A captured value of 100 or more is stored
     * as 0, since 100 is the raised value set while zooming.
     */
    internal var preZoomTranslationZ = 0f
    /**
     * Stays at the last zoomed slot after release (never set back to -1). The next zoom on a
     * different slot restores that slot's Z.
     */
    private var zoomingSlot = -1 //正在放大的photoSlot
    /**
     * Set when a scale gesture starts on a fully visible slot; cleared on the next ACTION_UP in
     * onTouchEventAction.
     */
    private var isZoomPending = false

    /**
     * Passed to the differ so range events become adapter slot notifications.
     */
    val slotUpdateCallback = SlotUpdateCallback()

    /**
     * Fallback ratio for sizing, kept at or below 1 (short side over long side); 1 until a cover
     * bitmap arrives.
     */
    private var coverAspectRatio = 1f

    /**
     * One-shot observer: a null bitmap is logged and observation continues; the first non-null
     * bitmap sets the ratio and unregisters the observer.
     */
    private val coverPreviewShotObserver = object : Observer<Bitmap?> {
        override fun onChanged(previewCoverBitmap: Bitmap?) {
            if (previewCoverBitmap == null) {
                GLog.e(TAG) { "[coverPreviewShotObserver#onChanged] observer callback with null previewCoverBitmap" }
                return
            }

            coverAspectRatio = previewCoverBitmap.width.toFloat() / previewCoverBitmap.height
            // Example: 4000x3000 gives 1.333, inverted to 0.75; 3000x4000 gives 0.75 and is kept.
            coverAspectRatio = if (coverAspectRatio < 1f) coverAspectRatio else 1f / coverAspectRatio

            (sectionPage.pageViewModel as CShotViewModel)
                .inputArguments.previewCoverOneShotBitmap.removeObserver(this)
        }
    }

    val resetZoomRunnable: Runnable = CShotPagerRunnable(this, 0)

    val notifyDataSetChangedRunnable: Runnable = CShotPagerRunnable(this, 1)

    /**
     * Zero until onViewCreated has found the bottom layout. Uses measuredHeight, so it is
     * meaningful only after a measure pass.
     */
    internal fun getBottomOffset() : Int {
        val bottomLayout = bottomLayout
        return if (bottomLayout == null) {
            0
        } else {
            (context?.resources?.getDimensionPixelSize(R.dimen.photopage_cshot_page_margin_bottom) ?: 0) +
            bottomLayout.measuredHeight
        }
    }

    /**
     * Sum of the top padding, the toolbar minimum height and the top margin, or 0 without a
     * context. The padding dimen depends on whether the fragment can show the system bar.
     */
    internal fun getTopOffset() : Int {
        val bottomResources = context?.resources ?: return 0
        val statusBarHeight = if ((sectionPage.pageInstance as CShotFragment).couldShowSystemBar()) {
            bottomResources.getDimensionPixelSize(R.dimen.photopage_cshot_top_menu_top_padding_default)
        } else {
            bottomResources.getDimensionPixelSize(R.dimen.photopage_cshot_top_menu_top_padding_no_status_bar)
        }

        return statusBarHeight +
            bottomResources.getDimensionPixelSize(R.dimen.photopage_toolbar_min_height) +
            bottomResources.getDimensionPixelSize(R.dimen.photopage_cshot_page_margin_top)
    }

    /**
     * Drops negative slots, calls before focus selection is applied, and the slot already held as
     * focus, so the view model is not told the same value twice.
     */
    internal fun notifyPhotoSlotFocusChanged(slot: Int) {
        GLog.d(TAG, "[notifyPhotoSlotFocusChanged] slot=$slot")
        if (focusSelectionApplied && slot >= 0 && getCurrentFocus() != slot) {
            viewModel.notifyFocusSlotChanged(slot)
        }
    }

    fun addRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        pager?.addRenderingStatusListener(listener)
    }

    fun removeRenderingStatusListener(listener: PhotoSlot.RenderingStatusListener) {
        pager?.removeRenderingStatusListener(listener)
    }

    /**
     * Builds the overlay inside the view model's coroutine scope and hands each result to
     * callback.
     */
    private fun createOverLay(view: View, callback: (CShotPagerOverlay) -> Unit) {
        viewModel.launch {
            CShotOverlayCreator(view) {
                callback(it)
            }.invoke(this)
        }
    }

    /**
     * A single tap toggles the slot's selection rather than opening it.
     */
    private fun onItemClicked(slot: Int) {
        GLog.d(TAG, "[onItemClicked] slot=$slot")
        viewModel.pageManagement.inverseSelection(slot)
    }

    /**
     * Always returns false, so the touch is never consumed here. Acts only on ACTION_UP after a
     * zoom has begun.
     */
    internal fun onTouchEventAction(slot: Int, event: MotionEvent): Boolean {
        // 抬起手指后恢复缩放前的状态
        if (event.actionMasked == MotionEvent.ACTION_UP && isZoomPending) {
            pager?.findPhotoSlotBySlot(slot)?.let { photoSlot ->
                (photoSlot.viewData as? CShotPhotoSlotLoadingProxy.SlotViewData)?.cShotPagerOverlay?.isCheckBoxVisibility = true
                // Undoes the zoom-time settings: vertical scroll off and scaling on, since
                // onScaleRotateBegin may have disabled scaling.
                photoSlot.isScrollVerticallyEnabled = false
                photoSlot.isScaleEnabled = true
                val animationControl = photoSlot.animationPropertiesProvider.animationControl
                val minZoomScale = animationControl.onGetMinZoomScale()
                animationControl.scaleTo(minZoomScale, minZoomScale, 0f, 0f)
                // Removing before posting keeps at most one pending reset, run 300 ms after
                // release.
                pagerLayout?.removeCallbacks(resetZoomRunnable)
                pagerLayout?.postDelayed(resetZoomRunnable, 300L)
            }
            // Cleared even when the slot is no longer found, so a later ACTION_UP does nothing.
            isZoomPending = false
        }
        return false
    }

    private fun resetPreZoomItemState(slot: Int) {
        // 把前一张设置的Z值归位
        if (zoomingSlot != -1 && zoomingSlot != slot) {
            val lastPhotoSlot = pager?.findPhotoSlotBySlot(zoomingSlot)
            lastPhotoSlot?.slotTranslationZ = preZoomTranslationZ
        }
    }

    /**
     * Width is the measured layout width minus padding; height excludes vertical padding. Before
     * measure, width is 0 minus padding, which is negative, so the call returns.
     */
    internal fun setUpPhotoPagerSize() {
        val pagerWidth = (pagerLayout?.measuredWidth ?: 0) - getSuitablePagerPadding()
        val pagerHeight = pagerLayout?.let { it.measuredHeight - it.paddingTop - it.paddingBottom } ?: 0
        if (pagerWidth < 0 || pagerHeight < 0) {
            GLog.i(TAG) { "[setUpPhotoPagerSize] invalid size, width=$pagerWidth, height=$pagerHeight" }
            return
        }

        val toolbarMinHeight = context?.resources?.getDimensionPixelSize(R.dimen.photopage_toolbar_min_height) ?: 0
        val topOffset = getTopOffset()
        val bottomOffset = getBottomOffset()
        val minMediaAspectRatio = viewModel.pageManagement.minMediaAspectRatio
        // NaN means the view model has no media ratio yet, so the cover ratio is used.
        val aspectRatio = if (minMediaAspectRatio.isNaN()) coverAspectRatio else minMediaAspectRatio
        // Example: pagerHeight 2000, top 300, bottom 400, ratio 0.75 gives 1300 * 0.75 = 975,
        // below a pagerWidth of 1000, so 975.
        val targetWidth = ((pagerHeight - topOffset - bottomOffset) * aspectRatio).toInt().coerceAtMost(pagerWidth)
        if (targetWidth == lastPagerWidth && pagerHeight == lastPagerHeight) {
            GLog.d(TAG) { "[setUpPhotoPagerSize] size not changed" }
            return
        }

        // The cache is updated before the pager null check, so a call with no pager still records
        // the size.
        lastPagerWidth = targetWidth
        lastPagerHeight = pagerHeight
        val pager = pager ?: return
        // Lowers the current top margin by the toolbar minimum height, floored at 0; e.g. 100 - 56
        // = 44, and 30 - 56 gives 0.
        val topMargin = ((pager.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - toolbarMinHeight
        pager.updateMargin(
            (pager.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
            if (topMargin < 0) 0 else topMargin,
            (pager.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
            (pager.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        )
        pager.pageWidth = targetWidth
        pager.layoutParams.height = pagerHeight
        // Offsets go on the inner RecyclerView's top and bottom padding, keeping its horizontal
        // padding, so pages sit between the toolbar area and the bottom layout.
        val viewPager = pager.children.filterIsInstance<ViewPager>().firstOrNull()
        val recyclerView = viewPager?.children?.filterIsInstance<RecyclerView>()?.firstOrNull()
        recyclerView?.setPaddingRelative(recyclerView.paddingLeft, topOffset, recyclerView.paddingRight, bottomOffset)
        pager.requestLayout()
        GLog.d(TAG) { "[setUpPhotoPagerSize] width=$targetWidth, height=$pagerHeight" }
    }

    /**
     * Fits the preview's aspect into the area between the top and bottom offsets and centres it.
     * Uses laid-out width and height, and returns an empty Rect for a zero preview width or an
     * unsized layout.
     */
    fun calculateContentRectByAspectRatio(previewWidth: Float, previewHeight: Float): Rect {
        val boundsWidth =
            (pagerLayout?.width ?: 0) - getSuitablePagerPadding()
        val boundsTop = getTopOffset()
        val bottomOffset = getBottomOffset()
        val layoutHeight = pagerLayout?.height ?: 0
        if (previewWidth == 0f || boundsWidth <= 0 || layoutHeight <= 0) {
            return Rect()
        }

        val boundsHeight = layoutHeight - boundsTop - bottomOffset
        // Example: boundsWidth 1000, height 2000, top 300, bottom 400, preview 4000x3000.
        // boundsHeight is 1300, width is min(1733, 1000) = 1000 and height is min(1300, 750) =
        // 750, giving Rect(0, 575, 1000, 1325).
        val targetWidth = min(boundsHeight * previewWidth / previewHeight, boundsWidth.toFloat()).toInt()
        val targetHeight = min(boundsHeight.toFloat(), boundsWidth * previewHeight / previewWidth).toInt()
        return Rect(
            (boundsWidth - targetWidth) / 2,
            (boundsHeight - targetHeight) / 2 + boundsTop,
            (boundsWidth + targetWidth) / 2,
            (boundsHeight + targetHeight) / 2 + boundsTop
        )
    }

    /**
     * Expected focus is the view model's focusSlot unless it is -1 or null, then the data source
     * focus, then 0. If the slot is beyond totalSize, the call only requests it. If its view data
     * is missing, it requests it and posts a selection but leaves the flag false, so a later call
     * retries. Otherwise it marks selection applied.
     */
    internal fun setupPhotoPagerSelection() {
        if (focusSelectionApplied) {
            return
        }

        val expectedFocus = viewModel.focusSlot.value
            .takeIf { it != -1 }
            ?: viewModel.inputArguments.dataSource.value?.focus
            ?: 0
        // E.g. totalSize 5 and focus 5: the slot does not exist yet, so only the visible range is
        // requested.
        if (viewModel.totalSize <= expectedFocus) {
            GLog.d(
                TAG,
                "[setupPhotoPagerSelection] setVisibleRange($expectedFocus, $expectedFocus), " +
                    "excepted focus slot: $expectedFocus, totalSize not satisfied"
            )
            viewModel.setVisibleRange(expectedFocus, expectedFocus)
            return
        }

        val logMessage = "excepted focus slot: $expectedFocus, current selection: ${pager?.currentSelection}"
        val targetViewData = viewModel.viewDataSet[expectedFocus]
        if (targetViewData == null) {
            GLog.d(
                TAG,
                "[setupPhotoPagerSelection] setVisibleRange($expectedFocus, $expectedFocus), " +
                    logMessage + ", viewData is null"
            )
            viewModel.setVisibleRange(expectedFocus, expectedFocus)
            pager?.let {
                if (it.currentSelection != expectedFocus) {
                    it.post(PhotoPagerSelectRunnable(it, expectedFocus, 1))
                }
            }
            return
        }

        GLog.d(TAG, "[setupPhotoPagerSelection] refresh views, $logMessage")
        // Set before notifyPhotoSlotFocusChanged, which ignores calls while this is false.
        focusSelectionApplied = true
        // When the focus came from focusSlot it already equals getCurrentFocus, so this notifies
        // only for the fallback sources.
        notifyPhotoSlotFocusChanged(expectedFocus)
        pager?.let {
            // Posting defers the selection to the pager's message queue instead of changing it
            // mid-call.
            if (it.currentSelection != expectedFocus) {
                it.post(PhotoPagerSelectRunnable(it, expectedFocus, 2))
            }
        }
    }

    /**
     * -1 when focusSlot holds no value.
     */
    fun getCurrentFocus(): Int = viewModel.focusSlot.value ?: -1

    /**
     * A layout no wider than the normal padding, including width 0 before layout, gets the minimum
     * padding instead.
     */
    fun getSuitablePagerPadding(): Int {
        val pagerWidth = pagerLayout?.width ?: 0
        return if (pagerWidth <= pagePaddingHorizontal) {
            pagePaddingHorizontalMin
        } else {
            pagePaddingHorizontal
        }
    }

    /**
     * Windows 540 dp tall or less get the fade foreground drawable; taller windows clear it.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        pager?.let { p ->
            if (config.windowHeightDp.current <= 540) {
                p.foreground = ResourcesCompat.getDrawable(p.resources,
                    R.drawable.photopage_foreground_cshoe_fade, null)
            } else {
                p.foreground = null
            }
        }
    }

    /**
     * Detaches the adapter and removes the cover observer in case no bitmap ever arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        pager?.adapter = null
        (sectionPage.pageViewModel as CShotViewModel)
            .inputArguments.previewCoverOneShotBitmap.removeObserver(coverPreviewShotObserver)
    }

    /**
     * this.pager is assigned only after the configuration block, so setupPhotoPagerSelection runs
     * after the pager exists and can post a selection. Observers are registered last.
     */
    override fun onViewCreated(view: View) {
        toolBarContainer = view.findViewById(R.id.tool_bar_container)
        pagerLayout = view.findViewById(R.id.cshot_pager_layout)
        bottomLayout = view.findViewById(R.id.cshot_bottom_layout)

        val pagerAdapter = CShotPagerAdapter(
            this,
            viewModel,
            PhotoSlotFocusFunction(this),
            object : OverlayScratch {
                override fun onCreateOverlay(onResult: (CShotPagerOverlay) -> Unit) {
                    createOverLay(view, onResult)
                }
            }
        ).also { this.pagerAdapter = it }

        view.findViewById<PhotoPager>(R.id.cshot_pager).also { pager ->
            pagePaddingHorizontal = pager.resources
                .getDimensionPixelOffset(R.dimen.photopage_cshot_page_padding_horizontal)
            pagePaddingHorizontalMin = pager.resources
                .getDimensionPixelOffset(R.dimen.photopage_cshot_page_padding_horizontal_min)

            val pageSpacing = pager.resources
                .getDimensionPixelOffset(R.dimen.photopage_cshot_page_pager_item_margin)

            // Page spacing is applied through a MarginPageTransformer on the pager's first
            // ViewPager child.
            val viewPager = pager.children.filterIsInstance<ViewPager>().firstOrNull()
            viewPager?.setPageTransformer(MarginPageTransformer(pageSpacing))
            // Binds the pager to this section's lifecycle.
            pager.hostLifecycle = this
            pager.adapter = pagerAdapter
            viewModel.pageManagement.onSelectionStateChanged = PagerSlotInvalidateCallback(this)
            pager.dumpStateMachines()
            pager.pagerMotionCallback = ZoomMotionCallback(pager)
            pager.onTouchEventCallback = CShotPagerTouchLambda(this)
        }.also { this.pager = it }

        setupPhotoPagerSelection()

        // 如果已经准备好，就无需联动
        if (!viewModel.contentLoading.hasCoverContentPreparedWhenEnter) {
            (sectionPage.pageViewModel as CShotViewModel)
                .inputArguments.previewCoverOneShotBitmap.observe(
                    (sectionPage.pageInstance as LifecycleOwner),
                    coverPreviewShotObserver
                )
        }

        // These observers use the section as lifecycle owner, while the cover observer above uses
        // the fragment.
        viewModel.activeInfoLiveData.observe(this, Observer(SectionUpdateHandler(this)))
        viewModel.latestLoadedViewDataSlot.observe(this, Observer(CShotPagerSlotChangedLambda(this)))
        viewModel.pageManagement.aspectRatio.observe(this, SetUpPhotoPagerSizeAction(this))
        viewModel.focusSlot.observe(this, Observer(PagerSelectionHandler(this)))
        viewModel.shouldExit.observe(this, ExitCShotFragmentAction(this))
    }

    /**
     * A change event is split per slot, e.g. position 3 and count 2 invalidate slots 3 and 4.
     * Inserts and removals are passed as batches. Events are dropped while there is no adapter.
     */
    inner class SlotUpdateCallback: SectionDiffer.UpdateEventsCallback {
        override fun onChanged(position: Int, count: Int) {
            for (i in 0 until count) {
                pagerAdapter?.notifySlotInvalidate(position + i)
            }
        }

        override fun onInserted(position: Int, count: Int) {
            pagerAdapter?.notifySlotBatchInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            pagerAdapter?.notifySlotMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            pagerAdapter?.notifySlotBatchRemoved(position, count)
        }
    }

    inner class ZoomMotionCallback(pager: PhotoPager) : PhotoPagerMotionCallback(pager) {
        override fun onScaleRotateBegin(
            slotIndex: Int,
            animControl: AnimationControl,
            effectiveOffsetX: Float,
            effectiveOffsetY: Float,
            offsetX: Float,
            offsetY: Float,
            scaleRatio: Float,
            rotateDegree: Float
        ): Boolean {
            // Z is captured before the visibility check, so even a rejected gesture overwrites
            // preZoomTranslationZ.
            val photoSlot = pager.findPhotoSlotBySlot(slotIndex)
            preZoomTranslationZ = photoSlot?.slotTranslationZ ?: 0f
            preZoomTranslationZ = if (preZoomTranslationZ >= 100f) 0f else preZoomTranslationZ

            // A missing or partly visible slot cannot zoom: its scaling is turned off and the
            // gesture is refused.
            if (photoSlot == null || !photoSlot.isViewFullyVisible) {
                photoSlot?.isScaleEnabled = false
                GLog.w(TAG, Log.DEBUG) { "[onScaleRotateBegin] View is not fully Visible" }
                return false
            }

            // A reset still pending from an earlier release is cancelled so it cannot fire during
            // this zoom.
            pagerLayout?.removeCallbacks(resetZoomRunnable)

            resetPreZoomItemState(slotIndex)

            (photoSlot.viewData as? CShotPhotoSlotLoadingProxy.SlotViewData)?.cShotPagerOverlay?.isCheckBoxVisibility = false
            // Raising both the slot and the layout to Z 100 draws the zoomed photo above its
            // neighbours and other views.
            photoSlot.slotTranslationZ = 100f
            pagerLayout?.translationZ = 100f
            photoSlot.isScrollVerticallyEnabled = true

            isZoomPending = true
            zoomingSlot = slotIndex
            return true
        }

        override fun onSlotSingleTap(slotIndex: Int): Boolean {
            onItemClicked(slotIndex)
            return true
        }

        /**
         * The pager ignores user input while a swipe is interrupted; the return value comes from
         * the base class.
         */
        override fun onSwipeInterrupting(slotIndex: Int, interrupted: Boolean): Boolean {
            pager.isUserInputEnabled = !interrupted
            return isSwipeInterrupted()
        }

        override fun onInterceptSlotDoubleTap(slotIndex: Int): Boolean = true

        /**
         * Ending the gesture changes nothing here; restoring happens on ACTION_UP in
         * onTouchEventAction.
         */
        override fun onScaleRotateEnd(
            slotIndex: Int,
            animControl: AnimationControl,
            effectiveOffsetX: Float,
            effectiveOffsetY: Float,
            offsetX: Float,
            offsetY: Float,
            scaleRatio: Float,
            rotateDegree: Float
        ): Boolean = true
    }

    /**
     * Added after notifyDataSetChanged: once the pager has laid out the new data it removes itself
     * and applies the initial focus selection (a no-op once applied).
     */
    internal class NotifyDataSetChangedLayoutListener(
        private val section: CShotPagerSection
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            section.setupPhotoPagerSelection()
        }
    }
}
