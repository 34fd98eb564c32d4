/*
 * Shows the presentation screen's photos in a PhotoPager and keeps it in step with
 * PresentationContentViewModel. onCreate wires the adapter and loading strategy, finds the pager's
 * inner ViewPager, and subscribes LiveData observers whose handlers are built around this
 * instance. Those handlers call back into updatePhotoPagerDataSet, updateFocusSlotViewData,
 * updateSelection and transform. Data-set diffs reach the adapter as positional events through
 * DiffCallback. The focusHintReady flag holds back slot selection and focus reports until a focus
 * hint has been applied to a pager with no pending adapter updates.
 */
package com.oplus.gallery.cast_page.ui

import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.DataSetUpdateLogProvider
import com.oplus.aiunit.vision.FocusHintDiffConsumer
import com.oplus.aiunit.vision.FocusSlotViewDataLogProvider
import com.oplus.aiunit.vision.PresentationContentViewRunnable
import com.oplus.aiunit.vision.PhotoPagerSelectRunnable
import com.oplus.aiunit.vision.PresentationDataSetConsumer
import com.oplus.aiunit.vision.PresentationFocusSlotUpdater
import com.oplus.aiunit.vision.PresentationRunnable
import com.oplus.aiunit.vision.PresentationScrollConsumer
import com.oplus.aiunit.vision.PresentationSnapbackCallback
import com.oplus.aiunit.vision.PresentationTransformDataLambda
import com.oplus.aiunit.vision.TransformLogMessageProvider
import com.oplus.aiunit.vision.TransformScrollOffsetFunction
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationOwner
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperation
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PresentationContentView(
    private val presentationOwner: PresentationOwner,
    internal val viewModel: PresentationContentViewModel,
    rootView: ViewGroup
) {

    /**
     * Inflated with attachToRoot false, so rootView only supplies layout parameters and the caller
     * must add containerView to a parent.
     */
    val containerView: View = LayoutInflater.from(rootView.context)
        .inflate(R.layout.cast_presentation_layout, rootView, false)

    internal var photoPager: PhotoPager? = null
    private var pageAdapter: PresentationPageAdapter? = null
    internal var viewPager: ViewPager? = null
    private var debugInfoTextView: TextView? = null

    /**
     * A single callback instance is reused for every diff dispatch in updatePhotoPagerDataSet.
     */
    private val diffCallback = DiffCallback()

    /**
     * Falls back to -1 while the view model's focusSlot LiveData holds no value, so callers can
     * receive an index outside the data range.
     */
    internal val focusSlotIndex: Int
        get() = viewModel.focusSlot.value ?: -1

    /**
     * Becomes true only in updateSelection, and only once the pager has no pending adapter
     * updates. No code shown here resets it to false.
     */
    internal var focusHintReady = false

    fun onCreate() {
        photoPager = containerView.findViewById(R.id.cast_presentation_photo_pager)
        val adapter = PresentationPageAdapter(presentationOwner, viewModel)
        this.pageAdapter = adapter
        // The adapter reports focus changes through notifyPhotoSlotFocusChanged, so they are
        // subject to the same readiness and range checks.
        adapter.onFocusChangedListener = ::notifyPhotoSlotFocusChanged

        photoPager?.let {
            it.hostLifecycle = presentationOwner
            it.loadingStrategy = WindowLoadingStrategy(PresentationStrategyLookup(containerView.context, viewModel) { it.currentSelection })
            it.adapter = adapter
            it.visibility = View.VISIBLE
        }
        // PhotoPager hosts its ViewPager as a direct child; look it up by type.
        viewPager = photoPager?.let { pager ->
            var found: ViewPager? = null
            for (index in 0 until pager.childCount) {
                val child = pager.getChildAt(index)
                if (child is ViewPager) {
                    found = child
                    break
                }
            }
            if (found == null) {
                GLog.w(TAG, "findInternalViewByType did not find child type")
            }
            found
        }
        // Posted to the view's message queue, so it runs on the main thread after onCreate returns
        // rather than inline.
        containerView.post(PresentationRunnable(this, 0))

        viewModel.diffedViewDataSet.observe(presentationOwner, Observer(PresentationDataSetConsumer(this)))
        viewModel.focusSlotViewDataDiff.observe(presentationOwner, Observer(PresentationFocusSlotUpdater(this)))
        viewModel.focusHintDiff.observe(presentationOwner, Observer(FocusHintDiffConsumer(this)))
        viewModel.pageScrollLiveData.observe(presentationOwner, Observer(PresentationScrollConsumer(this)))
        // Null transform values are dropped before the handler is built and applied.
        viewModel.transformLiveData.observe(presentationOwner, Observer { data -> data?.let(PresentationTransformDataLambda(this)) })
        viewModel.shouldSnapbackLiveData.observe(presentationOwner, Observer(PresentationSnapbackCallback(this)))

        // The debug overlay exists only when DEBUG_CAST is on. Otherwise debugInfoTextView stays
        // null and the setText below and resetDebugInfoTextViewText do nothing.
        if (GProperty.DEBUG_CAST) {
            (containerView as? ViewGroup)?.let { group ->
                val textView = TextView(group.context).apply {
                    setBackgroundColor(Color.BLACK)
                    setTextColor(Color.RED)
                    setAlpha(0.5f)
                }
                debugInfoTextView = textView
                group.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        debugInfoTextView?.setText("Presentation Debug")
    }

    fun onDestroy() {
    }

    @UiThread
    fun onPlayerOperationHandle(operation: PlayerOperation, seekPosition: Long, startPosition: Long) {
        when (operation) {
            PlayerOperation.PLAY -> viewModel.playbackControl.play()
            PlayerOperation.PAUSE -> viewModel.playbackControl.pause()
            PlayerOperation.SEEK_TO -> viewModel.playbackControl.seek(seekPosition)
            PlayerOperation.SET_START_POSITION -> viewModel.playbackControl.pendingPlaybackPosition = startPosition
            else -> GLog.d(TAG, "onPlayerOperationHandle no need to handle the op:$operation")
        }
    }

    /**
     * Moves the pager to slot. The call is dropped until the first focus hint is applied, and also
     * when slot is outside the current data range. For example, with 5 items the valid slots are 0
     * to 4, so slot 5 is ignored.
     */
    fun updateSlotSelection(slot: Int) {
        if (!focusHintReady) {
            GLog.d(TAG) { "[updateSlotSelection] ignore, focusHint not ready, slot=$slot" }
            return
        }
        val totalCount = with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }
        if (slot !in 0 until with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }) {
            GLog.d(TAG) { "[updateSlotSelection] ignore, invalid data range, total=$totalCount, slot=$slot" }
            return
        }
        // The selection is applied in a coroutine on the UI dispatcher, so this method can be
        // called from a thread other than the main one.
        AppScope.launch(Dispatchers.UI) {
            GLog.d(TAG, "updateSlotSelection slot=$slot")
            photoPager?.setSelection(slot, false)
        }
    }

    /**
     * Forwards a focus change to the view model. It uses the same guards as updateSlotSelection:
     * the flag must be set and the slot must lie within the view model's current data count.
     */
    internal fun notifyPhotoSlotFocusChanged(slot: Int, fromUser: Boolean) {
        if (!focusHintReady) {
            GLog.d(TAG) { "[notifyPhotoSlotFocusChanged] ignore, focusHint not ready, slot=$slot, isFromUser=$fromUser" }
            return
        }
        val totalCount = with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }
        if (slot !in 0 until with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }) {
            GLog.d(TAG) { "[notifyPhotoSlotFocusChanged] ignore, invalid data range, total=$totalCount, slot=$slot, isFromUser=$fromUser" }
            return
        }
        GLog.d(TAG, "[notifyPhotoSlotFocusChanged] slot: $slot isFromUser: $fromUser")
        viewModel.notifyFocusSlotChanged(slot)
    }

    /**
     * Translates SectionDiffer positional events into adapter notifications. A change of position
     * 3 with count 2 invalidates slots 3 and 4 one at a time. Inserts, moves and removals are
     * passed through as batches.
     */
    private inner class DiffCallback : SectionDiffer.UpdateEventsCallback {
        override fun onChanged(position: Int, count: Int) {
            GLog.d(TAG) { "[DiffCallback.onChanged] position=$position, count=$count" }
            repeat(count) { i -> pageAdapter?.notifySlotInvalidate(position + i) }
        }

        override fun onInserted(position: Int, count: Int) {
            GLog.d(TAG) { "[DiffCallback.onInserted] position=$position, count=$count" }
            pageAdapter?.notifySlotBatchInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            GLog.d(TAG) { "[DiffCallback.onMoved] fromPosition=$fromPosition, toPosition=$toPosition" }
            pageAdapter?.notifySlotMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            GLog.d(TAG) { "[DiffCallback.onRemoved] position=$position, count=$count" }
            pageAdapter?.notifySlotBatchRemoved(position, count)
        }
    }

    /**
     * Applies the newest focus hint, whose second component is the slot to show. A missing hint or
     * a missing pager ends the call.
     */
    internal fun updateSelection(diff: PresentationContentViewModel.FocusHintDiff) {
        val (_, pendingSlot) = diff.newFocusHint ?: return
        val pager = photoPager ?: return
        // While adapter updates are pending, the selection is not touched. A runnable is posted
        // instead and focusHintReady is left as it was.
        if (pager.hasPendingAdapterUpdates) {
            GLog.d(TAG) { "[updateSelection] delaying, pendingSlot=$pendingSlot, hasPendingAdapterUpdates=true" }
            pager.post(PresentationRunnable(this, 1))
            return
        }
        // This must be set before the notifyPhotoSlotFocusChanged call below, which would
        // otherwise return early.
        focusHintReady = true
        val currentSelection = pager.currentSelection
        GLog.d(TAG) { "[updateSelection] updating, pendingSlot=$pendingSlot, pagerSelection=$currentSelection" }
        // A different or missing selection causes a select runnable to be posted. If the pager
        // already shows the pending slot, the focus is reported directly with fromUser false.
        if (currentSelection == null || pendingSlot != currentSelection) {
            pager.post(PhotoPagerSelectRunnable(pager, pendingSlot, 0))
        } else {
            notifyPhotoSlotFocusChanged(pendingSlot, false)
        }
    }

    internal fun resetDebugInfoTextViewText(text: String) {
        debugInfoTextView?.text = text
    }

    /**
     * Positions a slot's content at an absolute scale, rotation and offset. It returns early if
     * the slot size, the parent size or the scale is not positive.
     */
    internal fun transform(slot: PhotoSlot, scaleFactor: Float, rotation: Float, offsetXRatio: Float, offsetYRatio: Float) {
        if (slot.width <= 0 || slot.height <= 0) {
            GLog.e(TAG, "transform photoSlot dimen is invalid, w,h=${slot.width},${slot.height}")
            return
        }
        val parentDimen = slot.rendererOrientedDimen
        val parentWidth = parentDimen.width
        val parentHeight = parentDimen.height
        if (parentWidth <= 0f || parentHeight <= 0f) {
            GLog.e(TAG, "transform parent dimen is invalid,parentDimen=$parentDimen")
            return
        }
        val animationControl = slot.animationPropertiesProvider.animationControl
        val minZoomScale = animationControl.onGetMinZoomScale.invoke()
        // The requested scale is relative to the minimum zoom. For example, scaleFactor 2 with
        // minZoomScale 0.5 gives 1, so the content is drawn at the slot's own size.
        val containerScale = scaleFactor * minZoomScale
        if (containerScale <= 0f) {
            GLog.e(TAG, "transform containerScale<=0f return, scaleFactor=$scaleFactor minZoomScale=$minZoomScale")
            return
        }
        val contentWidth = slot.width * containerScale
        val contentHeight = slot.height * containerScale
        val scrollOffsetOf = TransformScrollOffsetFunction
        val parentRect = RectF(0f, 0f, parentWidth, parentHeight)
        val currentAabb = slot.animationPropertiesProvider.currentAabb
        // Offset of the target center relative to the parent center, in pixels.
        val targetOffsetX = currentAabb.centerX() - parentRect.centerX() + offsetXRatio * parentWidth
        val targetOffsetY = offsetYRatio * parentHeight + (currentAabb.centerY() - parentRect.centerY())
        val scrollX = scrollOffsetOf(parentWidth, contentWidth, targetOffsetX)
        val scrollY = scrollOffsetOf(parentHeight, contentHeight, targetOffsetY)
        GLog.d(
            TAG,
            null,
            TransformLogMessageProvider(
                minZoomScale, containerScale, targetOffsetX, targetOffsetY, scrollX, scrollY, offsetXRatio, offsetYRatio
            )
        )
        // The scroll is reset to the origin before scaling and rotating, and the computed scroll
        // is applied last. After that forceFinish is called, so the target state is set in one
        // step rather than animated.
        animationControl.scrollTo(0f, 0f)
        animationControl.scaleTo(containerScale, containerScale, 0f, 0f)
        animationControl.rotateTo(rotation, 0f, 0f)
        animationControl.scroll(scrollX, scrollY)
        animationControl.forceFinish()
    }

    /**
     * Only the focused slot is invalidated, and focusSlotIndex may be -1 when no focus slot has
     * been set.
     */
    internal fun updateFocusSlotViewData(diff: PresentationContentViewModel.ItemViewDataDiff) {
        GLog.d(TAG, null, FocusSlotViewDataLogProvider(this, diff))
        pageAdapter?.notifySlotInvalidate(focusSlotIndex)
    }

    /**
     * There are three paths here. If the view model reports no items, nothing happens. If all data
     * changed, the adapter gets a full notifyDataSetChanged. Otherwise the differ's positional
     * events are dispatched through diffCallback.
     */
    internal fun updatePhotoPagerDataSet(dataSet: PresentationContentViewModel.DiffedViewDataSet) {
        GLog.d(TAG, null, DataSetUpdateLogProvider(this, dataSet))
        // The count is read from the view model's LiveData, not from the dataSet argument.
        val dataCount = with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }
        if (dataCount <= 0) {
            GLog.d(TAG, "[updatePhotoPagerDataSet] invalid dataCount($dataCount), exit")
        } else if (dataSet.isAllDataChanged()) {
            pageAdapter?.notifyDataSetChanged()
        } else {
            // This is read before dispatching, so it reflects whether any events are about to be
            // delivered. The follow-up runnable is posted to the next animation frame only in that
            // case.
            val hasPendingEvents = dataSet.newDataSet.dataDiffer?.hasPendingEvents() == true
            dataSet.newDataSet.dataDiffer?.dispatchUpdateEventsTo(diffCallback)
            if (hasPendingEvents) {
                photoPager?.let { it.postOnAnimation(PresentationContentViewRunnable(it, this)) }
            }
        }
    }

    companion object {
        private const val TAG = "PresentationContentView"
    }
}
