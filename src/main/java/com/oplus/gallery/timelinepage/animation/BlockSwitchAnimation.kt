/*
 * Animates a switch between two block layouts. Each visible block moves and resizes from its self
 * rect to the rect its rows take in the target layout, and each time-node decoration slides
 * vertically to its matching target row. Both prepare methods align the layouts through the row
 * offset of the visible item at index, and both write into the shared tempRect. setProgress clamps
 * progress to 0..1, then sets process and alpha on every animator, running process backward when
 * isFrom is false.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.Rect
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.foundation.util.math.offset
import com.oplus.gallery.foundation.util.math.MathUtil

class BlockSwitchAnimation(selfLayouter: BlockLayouter, targetLayouter: BlockLayouter) : BaseSwitchAnimation<BlockLayouter, BlockLayouter>(
    selfLayouter,
    targetLayouter,
) {
    /**
     * True when self's type sits later in the list than target's, e.g. self DAY (2) over target
     * MONTH (1); a type not in the list gets -1 and ranks below all listed types.
     */
    override fun isInTopLayer(): Boolean {
        val timeLayoutTypes = listOf(
            "YEAR",
            "MONTH",
            "DAY",
            "DAY_M",
        )
        return timeLayoutTypes.indexOf(selfLayouter.config.type) > timeLayoutTypes.indexOf(targetLayouter.config.type)
    }

    override fun prepareContentAnimators(index: Int, pivotRow: Int, pivot: Point) {
        // Shift mapping a self row to the target row that shows the same item: if the item sits in
        // row 4 in self and row 10 in target, the offset is 6.
        val rowOffset = targetLayouter.rowIndexOfVisibleItem(index) - selfLayouter.rowIndexOfVisibleItem(index)
        val fromRect = tempRect
        val fromColumn: Int
        val toColumn: Int
        // fromColumn and toColumn hold values from closestSlotCenterX and are passed back into it
        // as x positions, so they act as x coordinates.
        if (isFrom) {
            selfLayouter.rectOfVisibleItem(index, fromRect)
            fromColumn = selfLayouter.closestSlotCenterX(pivot.x)
            toColumn = targetLayouter.closestSlotCenterX(fromColumn)
        } else {
            targetLayouter.rectOfVisibleItem(index, fromRect)
            toColumn = targetLayouter.closestSlotCenterX(pivot.x)
            fromColumn = selfLayouter.closestSlotCenterX(toColumn)
        }
        val fromAreaWidth = calculateBlockWidth(selfLayouter.slotWidth(), selfLayouter.config.columnOfBlock, selfLayouter.config.hGap)
        // A zero or negative source width would break the division below, so no content animators
        // are prepared in that case.
        if (fromAreaWidth <= 0) return
        // The target width uses self's column count with target's slot width and gap.
        val toAreaWidth = calculateBlockWidth(targetLayouter.slotWidth(), selfLayouter.config.columnOfBlock, targetLayouter.config.hGap)
        // Evaluates as toColumn - (fromColumn * toAreaWidth / fromAreaWidth) in integer math, so
        // the pivot x scaled by the width ratio lands on toColumn: fromColumn 300, widths 400 to
        // 200, toColumn 250 gives 250 - 150 = 100.
        val toOffsetX = toColumn - fromColumn * toAreaWidth / fromAreaWidth
        for (blockIndex in selfLayouter.visibleBlockRange()) {
            val animator = BlockAnimator(selfLayouter.config, selfLayouter.itemCountOfBlock(blockIndex))
            // Note: (top,bottom) 为两个布局的 (top,bottom)，(left,right) 为变化后的 (left,right)，插值计算的 right-left = toRect.width()，可通过 hGap 调整横向留白的程度。
            val selfRowRange = selfLayouter.rowRangeOfBlock(blockIndex).offset(rowOffset)
            val toRowRects = targetLayouter.rowRectListInRange(selfRowRange)
            // When the shifted rows are absent from the target, the block still gets an animator,
            // but its rects and gaps are left unset.
            if (toRowRects.isEmpty()) {
                GLog.d("BlockSwitchAnimation", "prepareBlockAnimator. from, list is empty, rowRange=$selfRowRange")
            } else {
                selfLayouter.rectOfBlock(blockIndex, fromRect, true)
                animator.startRect.set(fromRect)
                // The end rect spans the target rows vertically and toAreaWidth from x 0, then is
                // shifted right by toOffsetX.
                fromRect.left = 0
                fromRect.top = toRowRects.first().top
                fromRect.right = toAreaWidth
                fromRect.bottom = toRowRects.last().bottom
                fromRect.offset(toOffsetX, 0)
                animator.endRect.set(fromRect)
                animator.startHGap = selfLayouter.config.hGap
                animator.endHGap = targetLayouter.config.hGap
                // The end gaps are the real spacing between consecutive target rows. This covers at
                // most as many rows as both selfRowRange and the target row list hold.
                for (index in 0 until minOf(selfRowRange.length(), toRowRects.size) - 1) {
                    animator.startVGaps[index] = selfLayouter.config.vGap
                    animator.endVGaps[index] = toRowRects[index + 1].top - toRowRects[index].bottom
                }
            }
            contentAnimators.put(blockIndex, animator)
        }
    }

    override fun prepareNodeAnimators(index: Int, pivotRow: Int, pivot: Point) {
        val rowOffset = targetLayouter.rowIndexOfVisibleItem(index) - selfLayouter.rowIndexOfVisibleItem(index)
        // Each decoration keeps its size and only moves vertically, so start and end differ by a y
        // offset alone.
        for (timeNodeIndex in selfLayouter.visibleNodeRange()) {
            val decoration = selfLayouter.decorationOfTimeNode(timeNodeIndex) ?: continue
            val animator = DecorationAnimator(decoration)
            val tempRect = tempRect
            selfLayouter.rectOfTimeNode(timeNodeIndex, tempRect, true)
            animator.startRect.set(tempRect)
            // This overwrites tempRect with the target row, which is why startRect was copied
            // first.
            targetLayouter.rectOfRow(selfLayouter.firstRowIndexOfTimeNode(timeNodeIndex) + rowOffset, tempRect)
            animator.endRect.set(animator.startRect)
            // The offset places the decoration's top titleRegionHeight above the target row: start
            // top 100, title 40, row top 500 gives offset 360 and end top 460.
            animator.endRect.offset(0f, tempRect.top - (animator.startRect.top + decoration.config.titleRegionHeight))
            nodeDecorationAnimators.put(timeNodeIndex, animator)
        }
    }

    /**
     * Scratch rect reused by both prepare methods; its contents hold only until the next write.
     */
    private val tempRect = Rect()

    private var progressField = 0f

    override fun getProgress(): Float = progressField

    override fun setProgress(value: Float) {
            // Clamping keeps process and every alpha derived below within 0..1.
            progressField = MathUtil.clamp(value, 0f, 1f)
            val effectAlpha = 1f - progressField
            var contentAlpha = 1f - progressField
            // 从列数较多的布局切换时，起始侧内容保持不透明，目标侧内容随进度渐显。
            val fromLayouter = if (isFrom) selfLayouter else targetLayouter
            val toLayouter = if (isFrom) targetLayouter else selfLayouter
            // Going from 4 to 2 columns keeps from-side content opaque and gives to-side content
            // alpha equal to progress; otherwise from-side content fades as 1 - progress while
            // to-side content stays at 1.
            val animated = if (fromLayouter.config.columnOfBlock > toLayouter.config.columnOfBlock) {
                contentAlpha = 1f
                progress
            } else {
                1f
            }
            // On the to side, process runs as 1 - progress and decorations appear with alpha equal
            // to progress, so at 0.3 they sit at 0.3 while from-side decorations sit at 0.7.
            if (isFrom) {
                contentAnimators.values.forEach { animator ->
                    animator.process = progress
                    animator.alpha = contentAlpha
                }
                nodeDecorationAnimators.values.forEach { animator ->
                    animator.process = progress
                    animator.alpha = effectAlpha
                }
            } else {
                contentAnimators.values.forEach { animator ->
                    animator.process = 1f - progress
                    animator.alpha = animated
                }
                nodeDecorationAnimators.values.forEach { animator ->
                    animator.process = 1f - progress
                    animator.alpha = progress
                }
            }
        }

    companion object {
        private fun calculateBlockWidth(slotWidth: Int, columnCount: Int, hGap: Int): Int {
            // Width of a block row: slots plus the gaps between them, e.g. slot 100, 4 columns,
            // gap 2 gives 102 * 4 - 2 = 406.
            return (slotWidth + hGap) * columnCount - hGap
        }
    }
}
