/*
 * Supplies the default gesture policy for a PhotoPager, answering only for the slot that is the
 * pager's current selection. The boolean gesture hooks compare the slot with
 * pager.currentSelection. The slide hooks return an empty Matrix and the end, long-tap and rotate
 * hooks do nothing, so subclasses override what they need. The pager's isUserInputEnabled flag is
 * the one piece of shared state: onSwipeInterrupting writes it and isSwipeInterrupted reads it
 * back.
 */
package com.oplus.gallery.photopager

import android.view.MotionEvent
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

open class PhotoPagerMotionCallback(
    val pager: PhotoPager
) : PhotoMotionCallback {
    companion object {
        private const val TAG = "PhotoPagerMotionCallback"
    }

    /**
     * A swipe counts as interrupted exactly while the pager's user input is disabled, which
     * onSwipeInterrupting sets for the focused slot.
     */
    override fun isSwipeInterrupted(): Boolean =
        !pager.isUserInputEnabled

    override fun onInterceptSlotDoubleTap(slot: Int): Boolean = false

    override fun onInterceptScaleRotate(slot: Int): Boolean = false

    /**
     * Scale and rotate values are not read here; the answer depends only on focus. For example,
     * with currentSelection 3, slot 3 gives true and slot 2 gives false.
     */
    override fun onScaleRotate(
        slot: Int,
        animControl: AnimationControl,
        scale: Float,
        angle: Float,
        initSpanX: Float,
        initSpanY: Float,
        prevSpanX: Float,
        prevSpanY: Float
    ): Boolean = pager.currentSelection == slot

    override fun onScaleRotateBegin(
        slot: Int,
        animControl: AnimationControl,
        scale: Float,
        angle: Float,
        initSpanX: Float,
        initSpanY: Float,
        prevSpanX: Float,
        prevSpanY: Float
    ): Boolean = pager.currentSelection == slot

    override fun onScaleRotateEnd(
        slot: Int,
        animControl: AnimationControl,
        scale: Float,
        angle: Float,
        initSpanX: Float,
        initSpanY: Float,
        prevSpanX: Float,
        prevSpanY: Float
    ): Boolean = pager.currentSelection == slot

    /**
     * Whatever the distance, a slide down yields an empty matrix, so this base class moves no
     * content.
     */
    override fun onSlideDown(
        slot: Int,
        animControl: AnimationControl,
        eventStart: MotionEvent,
        eventEnd: MotionEvent,
        axisDistance: PhotoMotionCallback.AxisDistance
    ): Matrix = Matrix.emptyMatrix()

    /**
     * Only the focused slot may begin a slide down; the begin, update and end scale hooks follow
     * the same rule.
     */
    override fun onSlideDownBegin(
        slot: Int,
        animControl: AnimationControl
    ): Boolean = pager.currentSelection == slot

    override fun onSlideDownEnd(
        slot: Int,
        animControl: AnimationControl
    ) {
    }

    override fun onSlideUp(
        slot: Int,
        animControl: AnimationControl,
        eventStart: MotionEvent,
        eventEnd: MotionEvent,
        axisDistance: PhotoMotionCallback.AxisDistance
    ): Matrix = Matrix.emptyMatrix()

    override fun onSlideUpBegin(
        slot: Int,
        animControl: AnimationControl
    ): Boolean = pager.currentSelection == slot

    override fun onSlideUpEnd(
        slot: Int,
        animControl: AnimationControl
    ) {
    }

    /**
     * Taps, single or double, are accepted only on the slot that currently has focus.
     */
    override fun onSlotDoubleTap(slot: Int): Boolean =
        pager.currentSelection == slot

    override fun onSlotLongTap(slot: Int) {
    }

    override fun onSlotRotated(slot: Int, rotation: Float) {
    }

    override fun onSlotSingleTap(slot: Int): Boolean =
        pager.currentSelection == slot

    override fun onSwipeInterrupting(slot: Int, isInterrupting: Boolean): Boolean {
        // Only the focused slot may toggle pager input. For example, isInterrupting true sets
        // isUserInputEnabled to false, and the method then returns true.
        if (pager.currentSelection == slot) {
            // current focus slot could interrupt animation
            pager.isUserInputEnabled = !isInterrupting
            Debugger.d(TAG) {
                "[onSwipeInterrupting] slot: $slot set isUserInputEnabled as ${pager.isUserInputEnabled}"
            }
        } else {
            // For any other slot the flag is left untouched, so the return value reflects whatever
            // state the focused slot last set.
            Debugger.d(TAG) {
                "[onSwipeInterrupting] slot: $slot set isUserInputEnabled as ${pager.isUserInputEnabled} " +
                    "ignored, current focus is ${pager.currentSelection} and isUserInputEnabled is " +
                    "${pager.isUserInputEnabled}"
            }
        }

        return isSwipeInterrupted()
    }
}
