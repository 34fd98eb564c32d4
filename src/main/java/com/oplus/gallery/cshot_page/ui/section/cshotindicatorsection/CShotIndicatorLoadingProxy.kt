/*
 * Keeps indicator thumbnails loaded in a window of positions around the focused slot and retries
 * loads that came back empty. A change to the focus slot or to the visible item count recomputes
 * the window, starts loads for positions that entered it and cancels loads for positions that left
 * it. A load that finds no view data or gets a null drawable queues its position in
 * bindDataRequests. Each activeInfoLiveData update re-checks the queued positions and drops the
 * ones that are now resolved.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

import android.graphics.drawable.Drawable
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil

class CShotIndicatorLoadingProxy(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: CShotViewModel,
) : ICShotIndicatorLoadingProxy {
    /**
     * Positions waiting for their data. startLoadContent adds to it, and the activeInfoLiveData
     * observer drains it.
     */
    internal val bindDataRequests = mutableListOf<Int>()

    override var onItemChanged: (position: Int) -> Unit = {}

    /**
     * Starts empty, so the first computed window loads every position in it.
     */
    private var cacheRange: IntRange = IntRange.EMPTY

    init {
        viewModel.activeInfoLiveData.observe(lifecycleOwner) { _ ->
            val i = bindDataRequests.iterator()
            // Removing through the iterator lets entries go during the loop. Entries that return
            // false stay queued for the next update.
            while (i.hasNext()) {
                val position = i.next()
                if (handleBindDataRequest(position, viewModel.viewDataSet[position])) {
                    i.remove()
                }
            }
        }
        viewModel.focusSlot.observe(lifecycleOwner) { _ ->
            updateCacheRange()
        }
        viewModel.indicatorVisibleItemCount.observe(lifecycleOwner) { _ ->
            updateCacheRange()
        }
    }

    override fun startLoadContent(position: Int, callback: (Drawable?) -> Unit) {
        val viewData = viewModel.viewDataSet[position]
        if (viewData != null) {
            viewModel.contentLoading.startLoadContent(
                viewData,
                SizeType.MicroThumb(1, false),
            ) { drawable ->
                if (drawable == null) {
                    // The callback is not invoked for a null drawable. The position waits in
                    // bindDataRequests instead.
                    GLog.w(TAG, 3) {
                        "<startLoadContent> current position(" +
                            position +
                            ") drawable is null, add to bindDataRequests"
                    }
                    bindDataRequests.add(position)
                } else {
                    callback(drawable)
                }
            }
        } else {
            GLog.w(TAG, 3) {
                "<startLoadContent> current position(" +
                    position +
                    ") viewData is null, add to bindDataRequests"
            }
            bindDataRequests.add(position)
        }
    }

    /**
     * Does nothing when the position has no view data.
     */
    override fun cancelLoadContent(position: Int) {
        viewModel.viewDataSet[position]?.let { viewData ->
            viewModel.contentLoading.cancelLoadContent(
                viewData,
                1,
            )
        }
    }


    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    data class CacheRanges(
        val newRange: IntRange,
        val appendingIndices: List<Int> = emptyList(),
        val outdatedIndices: List<Int> = emptyList(),
    )

    /**
     * The window reaches visibleItemCount slots on each side of the focus and is clamped to valid
     * indices. With focus 5, count 3 and 7 items, the window is 2..6. Against an old range of
     * 0..4, this gives appending [5, 6] and outdated [0, 1].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun calculateContentCacheRanges(
        focusSlot: Int?,
        visibleItemCount: Int,
        totalSize: Int,
        oldCacheRange: IntRange,
    ): CacheRanges {
        // Cases of wrong parameters should be considered in the corresponding UTs
        if (focusSlot == null) {
            // With no focus, the old range is returned with nothing to start or cancel.
            return CacheRanges(oldCacheRange)
        }
        val validTotalSize = totalSize.coerceAtLeast(0)
        val validVisibleItemCount = visibleItemCount.coerceAtLeast(0)
        val validSlotRange = 0 ..< validTotalSize
        // Nothing to load when there are no items, keep the old range
        if (validSlotRange.isEmpty()) {
            return CacheRanges(oldCacheRange)
        }
        /**
         * An out-of-bounds focus is pulled inside, so focus 10 with 7 items becomes 6.
         */
        val validFocusSlot = focusSlot.coerceIn(validSlotRange)

        val start = MathUtil.clamp(validFocusSlot - validVisibleItemCount, 0, validTotalSize - 1)
        val end = MathUtil.clamp(validFocusSlot + validVisibleItemCount, 0, validTotalSize - 1)

        val newRange = start..end
        /**
         * These are list differences, so the appending indices keep ascending order.
         */
        val appendingIndices = newRange - oldCacheRange
        val outdatedIndices = oldCacheRange - newRange
        return CacheRanges(newRange, appendingIndices, outdatedIndices)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun handleBindDataRequest(position: Int, data: ItemViewData?): Boolean {
        return when {
            data == null -> {
                GLog.d(TAG, "[handleBindDataRequest] data is null, position=$position")
                false
            }
            // The slot now holds an item for another position, so the request is dropped without
            // notifying anyone.
            data.position != position -> {
                GLog.d(TAG, "[handleBindDataRequest] position changed, position=$position")
                true
            }
            else -> {
                GLog.d(TAG, "[handleBindDataRequest] onItemChanged, position=$position")
                onItemChanged.invoke(position)
                true
            }
        }
    }

    /**
     * Reads the current LiveData values. A missing visible count counts as 0, which makes the
     * window just the focus slot. cacheRange is updated before loads start or are cancelled, so
     * the next call diffs against the new window.
     */
    internal fun updateCacheRange() {
        val focusSlot = viewModel.focusSlot.value
        val visibleItemCount = viewModel.indicatorVisibleItemCount.value ?: 0
        val totalSize = viewModel.totalSize
        val cacheRanges = calculateContentCacheRanges(focusSlot, visibleItemCount, totalSize, cacheRange)
        cacheRange = cacheRanges.newRange
        for (index in cacheRanges.appendingIndices) {
            startLoadContent(index)
        }
        for (index in cacheRanges.outdatedIndices) {
            cancelLoadContent(index)
        }
    }

    companion object {
        private const val TAG = "CShotIndicatorLoadingProxy"
    }
}
