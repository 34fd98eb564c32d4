/*
 * Day-level timeline grid built on BaseSlotPresentation, using a BlockLayouter for positions and a
 * TimelineSlotDrawer for thumbnails. onInit creates the decoration drawer, and onCreateSlotDrawer
 * creates the slot drawer; both are added to stateChangeObservers. Each frame draws the slots
 * first and then the time-node decorations on top, converted from layout to screen coordinates by
 * the scroll offset. Switching into this presentation has no animation, and nothing is drawn while
 * a switch is running.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.graphics.Canvas

import com.oplus.gallery.business_lib.timeline.TimelineConfig
import com.oplus.gallery.business_lib.timeline.animation.EmptySwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.draw.TimelineDecorationDrawer
import com.oplus.gallery.business_lib.timeline.draw.TimelineSlotDrawer
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.TimelineNodeDecoration
import com.oplus.gallery.business_lib.util.TimelineUtils

import kotlinx.coroutines.CoroutineScope

open class SlotPresentation(layoutConfig: LayoutConfig, coroutineScope: CoroutineScope) : BaseSlotPresentation<BlockLayouter, TimelineSlotDrawer>(layoutConfig, coroutineScope) {
    companion object {
        const val MIN_DIVIDER = 0.001F
    }

    /**
     * The layout type is part of the tag, so log lines from instances with different layout
     * configs can be told apart.
     */
    override val tag: String = "TIMELINE.SlotPresentation#${layoutConfig.type}"

    /**
     * Stays null until onInit runs; onDraw skips decorations while it is null.
     */
    var decorationDrawer: TimelineDecorationDrawer? = null


    /**
     * The column count is based on the full view width, meaning the given width plus start and end
     * padding. That width goes through the day-level common column config before
     * TimelineUtils.getColumn.
     */
    override fun calculateColumn(width: Int): Int =
        (width + timelineView.paddingStart + timelineView.paddingEnd).let {
            TimelineUtils.getColumn(TimelineUtils.Level.DAY, TimelineConfig.commonColumnOfDayPresentation(timelineView.context, it))
        }

    override fun supportDiff(): Boolean = true

    override fun supportSelection(): Boolean = true

    /**
     * Every source presentation and target node gets the same no-op animation.
     */
    override fun onSwitchAnimationCreate(from: BasePresentation<*>, toTimeNode: Int, toX: Int): ISwitchAnimation = EmptySwitchAnimation()

    override fun onForeground() {
        super.onForeground()
        // Runs after the base foreground handling, so the time title is checked against the
        // refreshed state.
        refreshTimeTitleIfNeed()
    }

    override fun onInit() {
        super.onInit()
        decorationDrawer = TimelineDecorationDrawer(timelineView.context, layoutConfig).also {
            stateChangeObservers.add(it)
        }
    }

    override fun onCreateLayouter(): BlockLayouter = BlockLayouter(layoutConfig, coroutineScope = coroutineScope)

    override fun onCreateSlotDrawer(): TimelineSlotDrawer = TimelineSlotDrawer(timelineView.context).also {
        stateChangeObservers.add(it)
    }

    override fun onDrawWhenSwitching(canvas: Canvas) {}

    /**
     * Slots are drawn first, so decorations paint over them.
     */
    override fun onDraw(canvas: Canvas) {
        onDrawSlot(canvas)
        decorationAdapter.holders().forEach { holder ->
            if (decorationAdapter.skipDraw(holder)) {
                return@forEach
            }
            // Holders without data, or whose data does not carry a TimelineNodeDecoration, are
            // silently skipped.
            val timeNode = holder.data?.first ?: return@forEach
            val decoration = holder.data?.second as? TimelineNodeDecoration ?: return@forEach
            // nodeRect is reused. It is overwritten from the holder rect and moved up by the
            // scroll position; for example, rect top 1200 with scroll 1000 gives top 200.
            decoration.nodeRect.apply {
                set(holder.rect)
                offset(0, -layouter.scrollPosition())
            }
            // While an animation runs, the decoration is flagged dirty on every frame it is drawn.
            if (isAnimating()) {
                decoration.isDirty = true
            }
            // The holder's alpha is passed through, so decorations fade together with their
            // holder.
            decorationDrawer?.draw(canvas, timeNode, decoration, holder.alpha)
        }
    }
}
