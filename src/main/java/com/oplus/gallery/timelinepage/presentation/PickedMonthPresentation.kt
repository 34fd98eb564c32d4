/*
 * Presents the picked-month timeline page. PickedMonthLayouter lays out the slots,
 * PickedMonthSlotDrawer draws them, and PickedMonthDecorationDrawer draws date decorations over
 * them. onInit registers a touch listener and creates the decoration drawer, and onDestroy removes
 * that listener, so the two calls must pair. A single finger gets press feedback on the item under
 * it through FeedbackAnimatorHelper. During a switch, onSwitchAnimationCreate picks an animation
 * from the source page type, and onDrawWhenSwitching draws the slots with a year-month decoration
 * faded to the node animators' alpha, then each visible node decoration.
 */
package com.oplus.gallery.timelinepage.presentation

import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.ISwitchAnimation
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.business_lib.timeline.layout.OutStateGetter
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.BaseSlotPresentation
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.animation.PickedAndMyPhotoSwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedYMAndPickedDaySwitchAnimation
import com.oplus.gallery.timelinepage.animation.PickedYMSwitchAnimation
import com.oplus.gallery.timelinepage.animation.SlotFadeAnimation
import com.oplus.gallery.timelinepage.drawer.PickedMonthDecorationDrawer
import com.oplus.gallery.timelinepage.drawer.PickedMonthSlotDrawer
import com.oplus.gallery.timelinepage.layouter.PickedMonthLayouter
import com.oplus.gallery.timelinepage.layouter.PickedYearMonthItemDecoration
import kotlinx.coroutines.CoroutineScope

/**
 * For the picked month page.
 * Has a [FeedbackAnimatorHelper] for touch event delegate and a [PickedMonthDecorationDrawer] for decoration draw.
 */
class PickedMonthPresentation(layoutConfig: LayoutConfig, coroutineScope: CoroutineScope) :
    BaseSlotPresentation<PickedMonthLayouter, PickedMonthSlotDrawer>(layoutConfig, coroutineScope) {

    override fun supportSelection() = false

    override fun supportDiff(): Boolean {
        return true
    }

    /**
     * Always reads false; assignments are logged as a warning and discarded.
     */
    override var revertLayoutDirection: Boolean
        get() = false
        set(isRevertLayoutDirection) {
        GLog.w(tag, "setRevertLayoutDirection. PickedMonthPresentation don't support revertLayoutDirection, skip.")
    }

    /**
     * Created in onInit and registered as a state-change observer; while null, decoration drawing
     * is skipped.
     */
    private var decorationDrawer: PickedMonthDecorationDrawer? = null

    /**
     * Shared across frames; onDrawWhenSwitching overwrites its alpha before each draw.
     */
    private val yearMonthDecoration = PickedYearMonthItemDecoration(Color.WHITE)

    /**
     * Holds the feedback target between touch events: replaced on each single-finger down, and
     * left null when that down hits no item.
     */
    private var feedbackHelper: FeedbackAnimatorHelper? = null

    private val touchEventListener = object : TimelineView.OnTouchEventListener {
        override fun onTouchEvent(motionEvent: MotionEvent) {
            // Touches are ignored while the page is not in the foreground.
            if (!isForeground()) return
            if (motionEvent.action == MotionEvent.ACTION_DOWN && motionEvent.pointerCount == 1) {
                feedbackHelper = null
                val pair = layouter.findVisibleItemUnder(motionEvent.x.toInt(), motionEvent.y.toInt())
                // pair.second from findVisibleItemUnder is matched against holder startIndex; with
                // no match feedbackHelper stays null, so later events in the gesture do nothing.
                val itemHolder = itemAdapter.holders().find { it.startIndex == pair.second }
                if (itemHolder != null) {
                    val holder = VirtualViewHolder(timelineView, listOf(itemHolder))
                    feedbackHelper = FeedbackAnimatorHelper(
                        holder,
                        MotionEvent.ACTION_DOWN
                    )
                }
            }
            // Once a second finger is down, the feedback is stopped through
            // executeFeedbackAnimator(false); single-finger events, including the down just
            // handled, go to enablePressFeedback.
            if (motionEvent.pointerCount != 1) {
                feedbackHelper?.executeFeedbackAnimator(false)
            } else {
                feedbackHelper?.enablePressFeedback(motionEvent)
            }
        }
    }

    override fun onInit() {
        super.onInit()
        // onDestroy removes this same listener instance.
        timelineView.addOnTouchEventListener(touchEventListener)
        decorationDrawer = PickedMonthDecorationDrawer(timelineView.context, layoutConfig).apply {
            stateChangeObservers.add(this)
        }
    }

    override fun onCreateLayouter(): PickedMonthLayouter {
        return PickedMonthLayouter(layoutConfig, object : OutStateGetter {
            override fun isSwitching(): Boolean {
                return switchAnimation != null
            }
        }, coroutineScope)
    }

    override fun onCreateSlotDrawer(): PickedMonthSlotDrawer {
        return PickedMonthSlotDrawer(timelineView.context).apply {
            stateChangeObservers.add(this)
        }
    }

    override fun onSwitchAnimationCreate(from: BasePresentation<*>, direction: Int, pressX: Int): ISwitchAnimation {
        // Checked before any type match, so -1 in either argument always gives a plain fade.
        return if (direction == -1 || pressX == -1) {
            SlotFadeAnimation(layouter, from.layouter)
        } else if (from.type == "PICKED_YEAR") {
            PickedYMSwitchAnimation(this, from, false)
        } else if (from.type == "PICKED_DAY") {
            PickedYMAndPickedDaySwitchAnimation(this, from, false)
        } else if (from.type in listOf("YEAR", "MONTH", "DAY", "DAY_M")) {
            PickedAndMyPhotoSwitchAnimation(this, from, isFrom = true)
        } else {
            SlotFadeAnimation(layouter, from.layouter)
        }
    }

    override fun onDestroy() {
        timelineView.removeOnTouchEventListener(touchEventListener)
        super.onDestroy()
    }

    override fun onDraw(canvas: Canvas) {
        // Slots are drawn first so decorations appear above them.
        onDrawSlot(canvas)
        decorationAdapter.holders().forEach { decorationHolder ->
            if (decorationAdapter.skipDraw(decorationHolder)) {
                return@forEach
            }
            val decoration = decorationHolder.data?.first ?: return@forEach
            val nodeInfo = decorationHolder.data?.second ?: return@forEach
            // The holder rect is in layout space; offsetting by minus scrollPosition gives view
            // coordinates, so top 500 with scroll 300 draws at 200. The node's own rect is changed
            // in place.
            nodeInfo.nodeRect.set(decorationHolder.rect)
            nodeInfo.nodeRect.offset(0, -layouter.scrollPosition())
            // Outside a switch, decorations are drawn at full opacity.
            decorationDrawer?.draw(canvas, decoration, nodeInfo, 1f)
        }
    }

    override fun onDrawWhenSwitching(canvas: Canvas) {
        val animation = switchAnimation
        val switchAnimation = animation as? BaseSwitchAnimation<*, *>
        // A switch animation that is not a BaseSwitchAnimation draws nothing on this page.
        if (switchAnimation == null) return
        // Alpha comes from the first node animator entry with a non-null value; with no such entry
        // the decoration stays opaque.
        val decorationAlpha = switchAnimation.nodeAnimators().firstNotNullOfOrNull { it.value }?.alpha ?: 1f
        yearMonthDecoration.alpha = decorationAlpha
        drawSlotAnimation(canvas, yearMonthDecoration)

        for ((index, decorationAnimator) in switchAnimation.nodeAnimators()) {
            // Node animators reporting isInvisible are skipped, so their decoration is not drawn
            // in this frame.
            if (decorationAnimator.isInvisible()) {
                continue
            }
            val timeNode = timelineInfo.getTimeNode(index)
            if (timeNode != null) {
                decorationDrawer?.draw(
                    canvas,
                    timeNode,
                    decorationAnimator
                )
            }
        }
    }

    /**
     * Includes layoutConfig.type so that log lines from instances of different types can be told
     * apart.
     */
    override val tag: String
        get() = presentationTag

    private val presentationTag = "TIMELINE.PickedMonthPresentation#${layoutConfig.type}"
}
