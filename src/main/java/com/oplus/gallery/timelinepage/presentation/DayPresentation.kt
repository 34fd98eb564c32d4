/*
 * Lays out and draws a day-level timeline page as a block grid, choosing its column count from the
 * view width and drawing slots by hand during some page switches. calculateColumn passes
 * TimelineUtils.getColumn a level picked from layoutConfig.type. onSwitchAnimationCreate picks the
 * animation for a switch, and onDrawWhenSwitching renders it. For BlockSwitchAnimation and
 * OverSwitchAnimation it positions each block's slots itself; any other animation goes to
 * drawSlotAnimation. refreshRTLMode sets revertLayoutDirection2, which mirrors the column order in
 * the hand-drawn path, while the inherited revertLayoutDirection reverses the item order.
 */
package com.oplus.gallery.timelinepage.presentation

import android.graphics.Canvas
import android.graphics.RectF
import com.oplus.gallery.business_lib.timeline.TimelineConfig
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.draw.BaseSlotDrawer
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.SlotPresentation
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.timelinepage.animation.BlockAnimator
import com.oplus.gallery.timelinepage.animation.BlockSwitchAnimation
import com.oplus.gallery.timelinepage.animation.OverSwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedAndMyPhotoSwitchAnimation
import com.oplus.gallery.timelinepage.animation.SlotFadeAnimation
import kotlinx.coroutines.CoroutineScope

class DayPresentation(layoutConfig: LayoutConfig, coroutineScope: CoroutineScope) :
    SlotPresentation(layoutConfig, coroutineScope) {
    /**
     * Set only by refreshRTLMode; when true, onDrawWhenSwitching places item i at column
     * columnsOfBlock - 1 - i.
     */
    private var revertLayoutDirection2 = false
    override fun calculateColumn(offset: Int): Int {
        // Only a layoutConfig.type of exactly "DAY" selects Level.DAY; every other type falls back
        // to Level.DAY_MIDDLE.
        val level = if ("DAY" == layoutConfig.type) {
            TimelineUtils.Level.DAY
        } else {
            TimelineUtils.Level.DAY_MIDDLE
        }
        return TimelineUtils.getColumn(
            level,
            TimelineConfig.commonColumnOfDayPresentation(
                timelineView.context,
                offset + timelineView.paddingStart + timelineView.paddingEnd
            )
        )
    }

    override fun isEnableFastScrollerMessage() = true

    override fun onDrawWhenSwitching(canvas: Canvas) {
        val animation = switchAnimation
        // This path requires switchAnimation to be a BaseSwitchAnimation; anything else, including
        // null, makes the cast throw.
        val animations = animation as BaseSwitchAnimation<*, *>
        canvas.save()
        // Date decorations are drawn before the block slots, so slots drawn later land on top;
        // keys with no time node are skipped.
        for ((key, value) in animations.nodeAnimators()) {
            val timeNode = timelineInfo.getTimeNode(key)
            if (timeNode != null) {
                decorationDrawer?.draw(canvas, timeNode, value)
            }
        }
        if (animation is BlockSwitchAnimation || animation is OverSwitchAnimation) {
            for ((dataIndex, contentAnimator) in animations.contentAnimators()) {
                // Iteration stops entirely, not just for this block, at the first block whose
                // alpha is below 0.05.
                if (contentAnimator.alpha < 0.05f) break
                val blockHeight = contentAnimator.currentRect.height()
                // Horizontal step between slots is the block height plus the animated gap; height
                // 100 and gap 4 put column 2 at rect.left + 208.
                val hGap = blockHeight + (contentAnimator as BlockAnimator).currentHGap
                val itemCount = layouter.itemCountOfBlock(dataIndex)
                val firstStartIndex = layouter.firstItemIndexOfBlock(dataIndex)
                val columnsOfBlock = layoutConfig.columnOfBlock
                val rect = contentAnimator.currentRect
                slotDrawer.drawMask(canvas, rect, contentAnimator.alpha)
                for (i in 0 until itemCount) {
                    // With revertLayoutDirection set, the block's items are taken last to first,
                    // so i 0 draws the block's final item.
                    val startIndex = firstStartIndex + (if (revertLayoutDirection) itemCount - 1 - i else i)
                    // With columnsOfBlock 4 and revertLayoutDirection2 set, i 0 draws in column 3
                    // and i 3 in column 0.
                    val column: Int = if (revertLayoutDirection2) columnsOfBlock - 1 - i else i
                    val targetRect = RectF()
                    targetRect.left = column * hGap + rect.left
                    targetRect.top = rect.top
                    // Size is divided by the animator scale, clamped to at least 0.001 to avoid
                    // dividing by zero, and the unscaled size is passed along with the ScaleInfo;
                    // rect height 100 at scaleX 0.5 gives width 200.
                    targetRect.right = targetRect.left + rect.height() / contentAnimator.scaleX.coerceAtLeast(0.001f)
                    targetRect.bottom = targetRect.top + rect.height() / contentAnimator.scaleY.coerceAtLeast(0.001f)
                    val itemView = getViewData(startIndex)
                    slotDrawer.draw(
                        canvas,
                        itemView,
                        targetRect,
                        layoutConfig.slotRadius,
                        BaseSlotDrawer.ScaleInfo(contentAnimator.scaleX, contentAnimator.scaleY),
                        contentAnimator.alpha
                    )
                }
            }
        } else {
            drawSlotAnimation(canvas)
        }
        canvas.restore()
    }

    override fun onSwitchAnimationCreate(from: BasePresentation<*>, direction: Int, pressX: Int): ISwitchAnimation {
        // Checked first, so -100 in either argument yields OverSwitchAnimation whatever the source
        // page type.
        return if (direction == -100 || pressX == -100) {
            OverSwitchAnimation(layouter, from.layouter, timelineView.context)
        } else if (from.type in listOf("PICKED_YEAR", "PICKED_MONTH", "PICKED_DAY")) {
            PickedAndMyPhotoSwitchAnimation(this, from, isFrom = false)
        } else if (from.layouter is BlockLayouter) {
            BlockSwitchAnimation(layouter, from.layouter as BlockLayouter)
        } else {
            SlotFadeAnimation(layouter, from.layouter)
        }
    }

    override fun refreshRTLMode(isRTL: Boolean) {
        super.refreshRTLMode(isRTL)
        revertLayoutDirection2 = isRTL
    }

    override fun onCreateLayouter(): BlockLayouter {
        // isSwitching returns true whenever a switch animation is set on this presentation.
        return object : BlockLayouter(layoutConfig, object : OutStateGetter {
            override fun isSwitching(): Boolean {
                return switchAnimation != null
            }
        }, coroutineScope) {
        }
    }
}
