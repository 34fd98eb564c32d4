package com.oplus.gallery.business_lib.timeline.diff

import android.view.View
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo

class BlockAdapter(
    /**
     * The target view to get the size.
     */
    targetView: View,

    /**
     * The layout direction of the target view.
     */
    revertLayoutDirection: Boolean,

    /**
     * The layouter of the blocks.
     */
    val layouter: BlockLayouter,

    /**
     * The getter to see a snapshot of [TimelineInfo].
     */
    val timelineInfoGetter: () -> TimelineInfo,
) : ElementAdapter<BlockHolder>(targetView, revertLayoutDirection) {

    companion object {
        /** The tag. */
        private const val TAG = "TIMELINE.BlockAdapter."
    }

    /** @see [ElementAdapter.tag] */
    override var tag: String = "$TAG${layouter.config}"

    /** @see [ElementAdapter.itemCount] */
    override fun itemCount(): Int {
        return layouter.allBlockSize()
    }

    /** @see [ElementAdapter.isVisible] */
    override fun isVisible(holder: BlockHolder): Boolean {
        val scrollPosition = layouter.scrollPosition()
        // The visible window runs from the current scroll offset down one view height. With an
        // offset of 1200 and a height of 800, it is 1200..2000.
        val visibleRange = scrollPosition..(scrollPosition + targetView.height)
        // A block counts as visible if its current rect or either animation endpoint falls in the
        // window. This keeps a block that is moving across the edge of the view.
        return holder.rect.isInRange(visibleRange) ||
                holder.startRect.isInRange(visibleRange) ||
                holder.endRect.isInRange(visibleRange)
    }

    /** @see [ElementAdapter.onBindHolder] */
    override fun onBindHolder(holder: BlockHolder, position: Int, updateRect: Boolean) {
        if (updateRect) {
            layouter.rectOfBlock(position, holder.rect, false)
            // A move that starts at this position restarts from the fresh layout rect, not from an
            // older start rect.
            if (holder.startIndex == position) {
                holder.startRect.set(holder.rect)
            }
        }
        // With no active block here, the previous data stays on the holder.
        val activeBlock = timelineInfoGetter().getActiveBlock(position) ?: return
        holder.data = activeBlock
    }

    /** @see [ElementAdapter.onCreateHolder] */
    override fun onCreateHolder(position: Int): BlockHolder {
        val holder = BlockHolder()
        layouter.rectOfBlock(position, holder.rect, false)
        return holder
    }

    /** @see [ElementAdapter.onInserting] */
    override fun onInserting(holder: BlockHolder, fraction: Float) {
        holder.alpha = fraction
        // The scale grows from 0.7 at fraction 0 to 1.0 at fraction 1. Fraction 0.5 gives 0.85.
        holder.scaleX = 0.7f + 0.3f * fraction
        holder.scaleY = 0.7f + 0.3f * fraction
    }

    /** @see [ElementAdapter.onMoving] */
    override fun onMoving(holder: BlockHolder, fraction: Float) {
        DiffAnimator.compute(holder.startRect, holder.endRect, fraction, holder.rect)
    }

    /** @see [ElementAdapter.onRecycleHolder] */
    override fun onRecycleHolder(holder: BlockHolder) {
        super.onRecycleHolder(holder)

        holder.data = null
    }

    /** @see [ElementAdapter.onRemoving] */
    override fun onRemoving(holder: BlockHolder, fraction: Float) {
        holder.alpha = 1 - fraction
        // This mirrors insertion: the scale shrinks from 1.0 to 0.7 while alpha fades to 0.
        holder.scaleX = 1 - 0.3f * fraction
        holder.scaleY = 1 - 0.3f * fraction
    }

    /** How many items a changed item range is extended by on each side: three times the config's page count. */
    private var extendBefore: Int = layouter.config.pageCount * 3
    private var extendAfter: Int = layouter.config.pageCount * 3

    /**
     * Calculate the range of items to update when we found what blocks changed.
     */
    @Suppress("KDocMissingDocumentation")
    fun calculateExtendItemRange(itemRange: IntRange): IntRange {
        // Empty stays empty. With a pageCount of 2, each side grows by 6, so 10..12 becomes 4..18.
        // The result is clamped to 0 and to the last item index.
        return if (itemRange.isEmpty()) {
            IntRange.EMPTY
        } else {
            (itemRange.first - extendBefore).coerceAtLeast(0)..(itemRange.last + extendAfter).coerceAtMost(
                layouter.allItemSize() - 1
            )
        }
    }

    /**
     * Extend a range of blocks by two blocks on each side, clamped to the existing blocks.
     */
    @Suppress("KDocMissingDocumentation")
    fun calculateExtendRange(range: IntRange): IntRange {
        // For example, 0..3 with 5 blocks becomes 0..4, because the start clamps at 0 and the end
        // at the last block.
        return if (range.isEmpty()) {
            IntRange.EMPTY
        } else {
            (range.first - 2).coerceAtLeast(0)..(range.last + 2).coerceAtMost(layouter.allBlockSize() - 1)
        }
    }
}
