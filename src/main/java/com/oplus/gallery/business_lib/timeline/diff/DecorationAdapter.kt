package com.oplus.gallery.business_lib.timeline.diff

import android.graphics.Rect
import android.view.View
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo

class DecorationAdapter(
    /**
     * The target view to get the size.
     */
    targetView: View,

    /**
     * The layout direction of the target view.
     */
    revertLayoutDirection: Boolean,

    /** The layouter of the time nodes and their decorations. */
    val layouter: BaseLayouter,

    /** The getter to see a snapshot of [TimelineInfo]. */
    val timelineInfoGetter: () -> TimelineInfo,
) : ElementAdapter<DecorationHolder>(targetView, revertLayoutDirection) {

    /** @see [ElementAdapter.tag] */
    override var tag: String = "TIMELINE.TitleAdapter"

    /** @see [ElementAdapter.itemCount] */
    override fun itemCount(): Int {
        return layouter.allNodeSize()
    }

    /** @see [ElementAdapter.isVisible] */
    override fun isVisible(holder: DecorationHolder): Boolean {
        val scrollPosition = layouter.scrollPosition()
        val visibleRange = scrollPosition..(scrollPosition + targetView.height)
        return holder.rect.isInRange(visibleRange) ||
                holder.startRect.isInRange(visibleRange) ||
                holder.endRect.isInRange(visibleRange)
    }

    /** @see [ElementAdapter.onBindHolder] */
    override fun onBindHolder(holder: DecorationHolder, position: Int, updateRect: Boolean) {
        // A position with no decoration returns at once, so its rect and data stay as they were.
        val titleTimeNode = layouter.decorationOfTimeNode(position) ?: return
        if (updateRect) {
            // The same rect goes to both the decoration's nodeRect and the holder, so the two stay
            // in step.
            layouter.rectOfTimeNode(position, tempRect)
            titleTimeNode.nodeRect.set(tempRect)
            holder.rect.set(tempRect)
            if (holder.startIndex == position) {
                holder.startRect.set(holder.rect)
            }
        }
        // If there is no time node info, the old data stays on the holder.
        val timeNodeInfo = timelineInfoGetter().getTimeNode(position) ?: return
        // A decoration index of -1 clears the data instead of binding the pair.
        if (titleTimeNode.index != -1) {
            holder.data = Pair(timeNodeInfo, titleTimeNode)
        } else {
            holder.data = null
        }
    }

    /** @see [ElementAdapter.onCreateHolder] */
    override fun onCreateHolder(position: Int): DecorationHolder {
        val holder = DecorationHolder()
        (layouter.decorationOfTimeNode(position))?.let {
            layouter.rectOfTimeNode(position, tempRect)
            it.nodeRect.set(tempRect)
            holder.rect.set(tempRect)
        }
        return holder
    }

    /** @see [ElementAdapter.onInserting] */
    override fun onInserting(holder: DecorationHolder, fraction: Float) {
        // Decorations only fade in and are not scaled like blocks.
        holder.alpha = fraction
    }

    /** @see [ElementAdapter.onMoving] */
    override fun onMoving(holder: DecorationHolder, fraction: Float) {
        DiffAnimator.compute(holder.startRect, holder.endRect, fraction, holder.rect)
    }

    /** @see [ElementAdapter.onRecycleHolder] */
    override fun onRecycleHolder(holder: DecorationHolder) {
        super.onRecycleHolder(holder)

        holder.data = null
    }

    /** @see [ElementAdapter.onRemoving] */
    override fun onRemoving(holder: DecorationHolder, fraction: Float) {
        holder.alpha = 1 - fraction
    }

    /** The reusable [Rect] to update the rects of the time nodes. */
    private val tempRect: Rect = Rect()

    /**
     * Calculate the range of nodes to update when we found what items changed.
     */
    @Suppress("KDocMissingDocumentation")
    fun calculateExtendRange(itemRange: IntRange): IntRange {
        return if (itemRange.isEmpty()) {
            IntRange.EMPTY
        } else {
            // The first and last changed items map to their node indices. Unlike blocks, no extra
            // nodes are added on either side.
            val fromNode = layouter.nodeIndexOfItem(itemRange.first)
            val toNode = layouter.nodeIndexOfItem(itemRange.last)
            fromNode..toNode
        }
    }
}
