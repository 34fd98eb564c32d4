/*
 * Routes a view's touch events to one of eight handlers chosen by an event type fixed at
 * construction. binding and holder are untyped, and onTouch casts them to the pair that type
 * expects. Types 0 and 3 handle the touch and always report it consumed. The extensions used by
 * types 4, 6 and 7 always return false, so the view's own handling still runs. Their side effects
 * are starting a drag, press feedback animation, disabling text handles and locking sheet
 * dragging.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.coloros.gallery3d.app.sidepane.ui.SidePaneViewDataBinding
import com.garberex.appcompat.card.COUIPressFeedbackJumpPreference
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.scanview.TorchTipGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oplus.gallery.business_lib.ui.fragment.BaseTimeNodeFragment
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineAdapter
import com.oplus.gallery.searchpage.SearchActivity
import com.oplus.gallery.sharepage.widget.ShareScrollView
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller

class TouchDispatchListener(val binding: Any, val holder: Any,
                            val eventType: Int) : View.OnTouchListener{
    /**
     * Types 0, 3, 5, 6 and 7 throw on a null event through !!; type 4 treats a null event as no
     * action and returns false.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any code above 6 falls to the bottom sheet case; a binding or holder of the wrong type
        // throws ClassCastException at its cast.
        when (eventType) {
            0 -> {
                (binding as SidePaneViewDataBinding).touchEvent(event!!, holder as BaseListViewHolder<*>)
                // Every event counts as consumed here, including those that are only logged, so
                // the view's own touch handling never runs for type 0.
                return true
            }
            // Types 1 and 2 hand the view and raw event to static helpers and return whatever
            // those decide.
            1 -> return COUIPressFeedbackJumpPreference.a(binding as COUIPressFeedbackJumpPreference, holder as COUIPressFeedbackHelper, v, event)
            // Both arguments are cast to Function0<Unit> without a runtime check, which the
            // Suppress annotation covers.
            2 -> return TorchTipGroup.a(binding as Function0<Unit>, holder as Function0<Unit>, v, event)
            3 -> {
                (holder as BaseTimeNodeFragment).handleFastScrollerTouch(binding as FullScreenFastScroller, event!!)
                // Type 3 reports the event consumed once the fast scroller handler has run.
                return true
            }
            4 -> return (binding as FeedbackAnimatorHelper).getFeedBackAnimatorHelper(holder as View, event)
            5 -> return (binding as ThumbLineAdapter).notifyItemTouch(holder as ThumbLineAdapter.BaseVH, event)
            6 -> return (binding as SearchActivity).setInsertionDisabled(holder as EditText, event!!)
            else -> return (binding as BottomSheetDialog).handleShareScrollTouch(holder as ShareScrollView, event!!)
        }
    }

    /**
     * Starts a drag for the holder through the optional item listener on ACTION_DOWN; any other
     * action is only logged with its action code.
     */
    fun SidePaneViewDataBinding.touchEvent(event: MotionEvent, holder: BaseListViewHolder<*>) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            itemEventListener?.onDrag(holder)
        } else {
            GLog.d(
                "SidePaneViewDataBinding",
                "onTouch ${event.action}"
            )
        }
    }

    /**
     * Runs the feedback animator with true on ACTION_DOWN and with false on ACTION_UP or
     * ACTION_CANCEL, logging the view's hash code; other actions and a null event do nothing.
     */
    fun FeedbackAnimatorHelper.getFeedBackAnimatorHelper(view: View, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                executeFeedbackAnimator(true)
                GLog.v(
                    "FeedbackAnimatorHelper",
                    "PressFeedbackHelper.enablePressFeedback ACTION_DOWN hashcode:${view.hashCode()}"
                )
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                executeFeedbackAnimator(false)
                GLog.v(
                    "FeedbackAnimatorHelper",
                    "PressFeedbackHelper.enablePressFeedback ACTION_UP hashcode:${view.hashCode()}"
                )
            }
        }
        // The touch is never consumed, so the view still receives the event for its own press and
        // click handling.
        return false
    }

    // Returns true as soon as one listener consumes the touch
    fun ThumbLineAdapter.notifyItemTouch(holder: ThumbLineAdapter.BaseVH, event: MotionEvent?): Boolean {
        // The position is read once, so every listener sees the same value for this event.
        val layoutPosition = holder.layoutPosition
        val motionEvent = event!!
        // any stops at the first listener that returns true, so later listeners do not see that
        // event; with no listeners the result is false.
        return motionListeners.any { it.onItemTouch(layoutPosition, motionEvent) }
    }

    /**
     * On ACTION_DOWN, turns off the insertion and selection controllers of the EditText's internal
     * Editor by reflection on non-public fields; the touch is never consumed.
     */
    fun SearchActivity.setInsertionDisabled(editText: EditText, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            try {
                // mEditor and the Editor fields are not public API, so these lookups can fail; the
                // catch below logs any failure, and steps already done stay applied.
                val editorField = TextView::class.java.getDeclaredField("mEditor")
                editorField.isAccessible = true
                val editorObject = editorField[editText]

                // 获取Editor类
                val editorClass = Class.forName("android.widget.Editor")
                val insertionControllerEnabledField =
                    editorClass.getDeclaredField("mInsertionControllerEnabled")
                insertionControllerEnabledField.isAccessible = true
                insertionControllerEnabledField[editorObject] = false

                val selectionControllerEnabledField =
                    editorClass.getDeclaredField("mSelectionControllerEnabled")
                selectionControllerEnabledField.isAccessible = true
                selectionControllerEnabledField[editorObject] = false
            } catch (e: Exception) {
                GLog.e("SearchActivity", "setInsertionDisabled", e)
            }
        }
        return false
    }

    /**
     * Locks sheet dragging during a move while the scroll view can still scroll up, so the sheet
     * does not drag in the middle of content scrolling; an up or cancel unlocks it.
     */
    fun BottomSheetDialog.handleShareScrollTouch(view: ShareScrollView, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> behavior.isDraggable = true
            MotionEvent.ACTION_MOVE -> {
                // Once set false, draggable stays false for the rest of the gesture, even if the
                // view reaches the top, until ACTION_UP or ACTION_CANCEL.
                if (view.canScrollVertically(-1)) behavior.isDraggable = false
            }
        }
        // Returning false lets the scroll view process the same event itself.
        return false
    }
}
