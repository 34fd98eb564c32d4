package com.oplus.gallery.photopager

import android.view.MotionEvent
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

/**
 * Callback to handle user action, these callbacks is be triggered by user's motion events,
 * single tap, double tap, long tap, scale and rotate, slide up and slide down.
 */
interface PhotoMotionCallback {

    /**
     * Called when user single taps the slot.
     *
     * @param slot The slot which is pressed.
     *
     * @return True to consume this event otherwise false when scrolling.
     */
    fun onSlotSingleTap(slot: Int): Boolean

    /**
     * Called when user double taps the slot.
     *
     * @param slot The slot which is double pressed.
     *
     * @return True to consume this event otherwise false after second tap.
     */
    fun onSlotDoubleTap(slot: Int): Boolean

    /**
     * Called to check should intercept a double tap on the slot.
     *
     * @param slot The slot which is double pressed.
     *
     * @return True to cancel dispatch this event to next, otherwise false.
     */
    fun onInterceptSlotDoubleTap(slot: Int): Boolean

    /**
     * Called when user long taps the slot.
     *
     * @param slot The slot which is long pressed.
     */
    fun onSlotLongTap(slot: Int)

    /**
     * Called when the slot is rotated by one finger.
     *
     * @param slot The slot which is rotated.
     * @param angle The rotated angle of the slot.
     */
    fun onSlotRotated(slot: Int, angle: Float)

    /**
     * Called when user starts to scale and/or rotate the slot.
     *
     * @param slot The slot to be scale and/or rotated.
     * @param animationControl The animation target maybe the chooser or photo view in the chooser.
     * @param scaleFactor The scaling factor of the slot.
     * @param rotationDelta The rotation delta of the slot.
     * @param focusX The focal point x-coordinations of the scale and rotate figure.
     * @param focusY The focal point y-coordinations of the scale and rotate figure.
     */
    fun onScaleRotateBegin(
        slot: Int,
        animationControl: AnimationControl,
        scaleFactor: Float,
        rotationDelta: Float,
        focusX: Float,
        focusY: Float,
        translateX: Float,
        translateY: Float,
    ): Boolean

    /**
     * Called when user scaling and/or rotating the slot.
     *
     * @param slot The slot to be scale and/or rotated.
     * @param animationControl The animation target maybe the chooser or photo view in the chooser.
     * @param scaleFactor The scaling factor of the slot.
     * @param rotationDelta The rotation delta of the slot.
     * @param focusX The focal point x-coordinations of the scale and rotate figure.
     * @param focusY The focal point y-coordinations of the scale and rotate figure.
     *
     * @return True for take over this event otherwise return false to strand this event.
     */
    fun onScaleRotate(
        slot: Int,
        animationControl: AnimationControl,
        scaleFactor: Float,
        rotationDelta: Float,
        focusX: Float,
        focusY: Float,
        translateX: Float,
        translateY: Float,
    ): Boolean

    /**
     * Called when user finishes to scale and/or rotate the slot.
     *
     * @param slot The slot to be scale and/or rotated.
     * @param animationControl The animation target maybe the chooser or photo view in the chooser.
     * @param scaleFactor The scaling factor of the slot.
     * @param rotationDelta The rotation delta of the slot.
     * @param focusX The focal point x-coordinations of the scale and rotate figure.
     * @param focusY The focal point y-coordinations of the scale and rotate figure.
     */
    fun onScaleRotateEnd(
        slot: Int,
        animationControl: AnimationControl,
        scaleFactor: Float,
        rotationDelta: Float,
        focusX: Float,
        focusY: Float,
        translateX: Float,
        translateY: Float,
    ): Boolean

    /**
     * Called to find out should intercept the scale and/or rotate action of the slot.
     *
     * @param slot The slot to be scale and/or rotated.
     *
     * @return True to cancel dispatch this event to next, otherwise false.
     */
    fun onInterceptScaleRotate(slot: Int): Boolean

    /**
     * Callback to indicate the slot is starting to be panned down.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     */
    fun onSlideDownBegin(slot: Int, animationControl: AnimationControl): Boolean

    /**
     * Callback to indicate the slot is in the downward pan action.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     * @param firstEvent The first down motion event that started the pan action.
     * @param secondEvent The second down motion event that triggered the current onpanded callback.
     * @param distance The distance components along the X and Y axis for
     * with respect to the slot's original location.
     * Also includes the information about how much distance is left to be consumed and how much has already been consumed.
     */
    fun onSlideDown(
        slot: Int,
        animationControl: AnimationControl,
        firstEvent: MotionEvent,
        secondEvent: MotionEvent,
        distance: AxisDistance,
    ): Matrix

    /**
     * Callback to indicate the slot has finished to be panned down.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     */
    fun onSlideDownEnd(slot: Int, animationControl: AnimationControl)

    /**
     * Callback to indicate the slot is starting to be panned up.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     */
    fun onSlideUpBegin(slot: Int, animationControl: AnimationControl): Boolean

    /**
     * Callback to indicate the slot is in the upward pan action.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     * @param firstEvent The first down motion event that started the pan action.
     * @param secondEvent The second down motion event that triggered the current onpanded callback.
     * @param distance The distance components along the X and Y axis for
     * with respect to the slot's original location.
     * Also includes the information about how much distance is left to be consumed and how much has already been consumed.
     */
    fun onSlideUp(
        slot: Int,
        animationControl: AnimationControl,
        firstEvent: MotionEvent,
        secondEvent: MotionEvent,
        distance: AxisDistance,
    ): Matrix

    /**
     * Callback to indicate the slot has finished to be panned up.
     *
     * @param slot The corresponding slot of the pan action.
     * @param animationControl The animation target maybe the pager of the chooser.
     */
    fun onSlideUpEnd(slot: Int, animationControl: AnimationControl)

    /**
     * Callback to check if the slot is in the pan down/up animation.
     *
     * @return true if is pan down/up actually, otherwise false.
     */
    fun isSwipeInterrupted(): Boolean

    /**
     * Callback to check if the slot is interrupted by user.
     *
     * @param slot The corresponding slot of the pan action.
     * @param isInterrupted true if is interrupted actually.
     *
     * @return true if consume this event otherwise return false.
     */
    fun onSwipeInterrupting(slot: Int, isInterrupted: Boolean): Boolean

    /**
     * Represents the distance scrolled along the X and Y axis with respect to the previous scroll event.
     * Also contains information about how much of the distance scrolled had been consumed along those axes.
     *
     * @param distanceX The horizontal distance along X axis that the pan event was wrt the previous pan event.
     * @param allowDistanceX Remaining distance along the X axis yet to be consumed by the listener.
     * @param unconsumedDistanceX The amount of distance in pixels that tha listener had not consumed along the X axis.
     * @param distanceY "distanceX", but for Y. Similar for the associated "*Y" properties.
     * @param allowDistanceY "allowDistanceX", but for Y. Similar for the associated "*Y" properties.
     * @param unconsumedDistanceY "unconsumedDistanceX", but for Y. Similar for the associated "*Y" properties.
     */
    data class AxisDistance(
        val distanceX: Float,
        val allowDistanceX: Float,
        val unconsumedDistanceX: Float,
        val distanceY: Float,
        val allowDistanceY: Float,
        val unconsumedDistanceY: Float,
    )
}
