/*
 * Connects the layouter's items to ElementAdapter. It creates and binds ItemHolder objects using
 * rects from the layouter and data from the current TimelineInfo, and it decides visibility
 * against the scrolled viewport. It turns insert, remove and move fractions into alpha, scale and
 * rect values. It can also widen an index range by a set number of items on each side, clamped to
 * the item count.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.view.View
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.ranges.IntRange

class ItemAdapter(
    targetView: View,
    revertLayoutDirection: Boolean,
    private val layouter: BaseLayouter,
    private val timelineInfoGetter: () -> TimelineInfo
) : ElementAdapter<ItemHolder>(
    targetView,
    revertLayoutDirection
) {
    override var tag: String = "TIMELINE.ItemAdapter.${layouter.config}"

    /**
     * Defaults to three pages' worth of items on each side; setExtendRange replaces both sides
     * with one value.
     */
    private var extendBefore: Int = 3 * layouter.config.pageCount

    private var extendAfter: Int = 3 * layouter.config.pageCount

    override fun onCreateHolder(position: Int): ItemHolder {
        return ItemHolder().apply {
            layouter.rectOfItem(position, rect, false)
        }
    }

    /**
     * With updatePosition, the rect is recomputed from the layout, and the start rect is also
     * refreshed when this position is the holder's start index. Data is replaced only when
     * getActiveData returns non-null, so otherwise the previous data stays.
     */
    override fun onBindHolder(holder: ItemHolder, position: Int, updatePosition: Boolean) {
        if (updatePosition) {
            layouter.rectOfItem(position, holder.rect, false)
            if (holder.startIndex == position) {
                holder.startRect.set(holder.rect)
            }
        }
        timelineInfoGetter().getActiveData(position)?.let {
            holder.data = it
        }
    }

    override fun isVisible(holder: ItemHolder): Boolean {
        val scrollPosition = layouter.scrollPosition()
        // The range is in scroll coordinates, from the scroll position to one view height past it.
        // A holder counts as visible when its current, start or end rect passes isInRange.
        val visibleRange = IntRange(scrollPosition, scrollPosition + targetView.height)
        return holder.rect.isInRange(visibleRange) || holder.startRect.isInRange(visibleRange) ||
            holder.endRect.isInRange(visibleRange)
    }

    override fun itemCount(): Int {
        return layouter.allItemSize()
    }

    fun calculateExtendRange(
        range: IntRange,
        extendBefore: Int = this.extendBefore,
        extendAfter: Int = this.extendAfter
    ): IntRange {
        if (range.isEmpty()) {
            return IntRange.EMPTY
        }
        // Example: range 10..20 with 6 on each side and 100 items gives 4..26. For range 2..5 the
        // start clamps to 0, and near the end the range clamps to the last index. With no items
        // the upper bound becomes -1, which gives an empty range.
        val realBefore = (range.first - extendBefore).coerceAtLeast(0)
        val realAfter = (range.last + extendAfter).coerceAtMost(layouter.allItemSize() - 1)
        return IntRange(realBefore, realAfter)
    }

    fun setExtendRange(extend: Int) {
        GLog.d(tag, "setExtendRange: extend=$extend")
        extendBefore = extend
        extendAfter = extend
    }

    override fun onInserting(holder: ItemHolder, fraction: Float) {
        holder.alpha = fraction
        // A fraction from 0 to 1 takes alpha from 0 to 1 and scale from 0.7 to 1; at 0.5, alpha is
        // 0.5 and scale is 0.85.
        holder.scaleX = 0.7f + fraction * 0.3f
        holder.scaleY = holder.scaleX
    }

    override fun onMoving(holder: ItemHolder, fraction: Float) {
        // Writes the interpolated rect into holder.rect and leaves the start and end rects
        // unchanged.
        DiffAnimator.compute(holder.startRect, holder.endRect, fraction, holder.rect)
    }

    override fun onRecycleHolder(holder: ItemHolder) {
        super.onRecycleHolder(holder)
        holder.data = null
    }

    override fun onRemoving(holder: ItemHolder, fraction: Float) {
        // The reverse of insertion: alpha goes from 1 to 0 and scale from 1 to 0.7, reaching 0.85
        // at fraction 0.5.
        holder.alpha = 1f - fraction
        holder.scaleX = 1f - fraction * 0.3f
        holder.scaleY = holder.scaleX
    }

    companion object
}
