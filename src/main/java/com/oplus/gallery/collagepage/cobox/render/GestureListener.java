package com.oplus.gallery.collagepage.cobox.render;

import android.view.MotionEvent;

/**
 * Gesture listener.
 */
public interface GestureListener {

    /**
     * Get the hit detection depth of the gesture event.
     * @return the value of hit detection depth
     */
    float getDepth();

    /**
     * Notified when a tap occurs with the up MotionEvent that triggered it.
     * Dispatches to the listener through {@link OnDoubleTapListener#onDoubleTap}.
     * @param event The MotionEvent of the current gesture
     * @return true if intercepted, others false.
     */
    boolean onDoubleTap(MotionEvent event);

    /**
     * Dispatch the double tap event to the listener through
     * {@link OnDoubleTapListener#onDoubleTapEvent}.
     * @param event The MotionEvent of the current gesture
     * @return true if intercepted, others false.
     */
    boolean onDoubleTapEvent(MotionEvent event);

    /**
     * Notified when a tap occurs with the down MotionEvent that triggered it.
     * This will be triggered immediately for every down event. All other events
     * should be preceded by this.
     * @param event The MotionEvent of the current gesture
     * @return true if intercepted, others false.
     */
    boolean onDown(MotionEvent event);

    /**
     * Notified when a fling occurs. This triggers when the user swipes across a
     * touch screen with a high speed, then lifts up.
     * @param event1 The MotionEvent of begin in the fling
     * @param event2 The MotionEvent of end in the fling
     * @param velocityX The value of x speed in pixels per second
     * @param velocityY The value of y speed in pixels per second
     * @return true if intercepted, others false.
     */
    boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * Notified when a hover event occurs.
     * @param x The x value of the mouse motion location.
     * @param y The y value of the mouse motion location.
     * @return true if intercepted, others false.
     */
    boolean onHover(float x, float y);

    /**
     * Notified when a hover leave event occurs.
     *
     * @param x The x value of the mouse motion location.
     * @param y The y value of the mouse motion location.
     * @return true if intercepted, others false.
     */
    boolean onHoverLeave(float x, float y);

    /**
     * Notified when a long press occurs with the initial on down MotionEvent that trigger it.
     * @param event The MotionEvent of the current gesture
     */
    void onLongPress(MotionEvent event);

    /**
     * Notified by the ScaleRotateDetector when the user is performing scale and rotate.
     * @param focusX The x position of the current focus point
     * @param focusY The y position of the current focus point
     * @param spanX The horizontal distance between the current pointer points
     * @param spanY The vertical distance between the current pointer points
     * @param scale The scale value of current two points distance
     *            to origin two points distance.
     * @param rotate The rotate angle in degrees of current two points direction
     *            to origin two points direction.
     * @param detector The detector reporting the event
     * @return true if intercepted, others false.
     */
    boolean onScaleRotate(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector);

    /**
     * Notified by the ScaleRotateDetector when the user begins performing scale and rotate.
     * @param focusX The x position of the current focus point
     * @param focusY The y position of the current focus point
     * @param spanX The horizontal distance between the current pointer points
     * @param spanY The vertical distance between the current pointer points
     * @param scale The scale value of current two points distance
     *            to origin two points distance.
     * @param rotate The rotate angle in degrees of current two points direction
     *            to origin two points direction.
     * @param detector The detector reporting the event
     * @return true if intercepted, others false.
     */
    boolean onScaleRotateBegin(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector);

    /**
     * Notified by the ScaleRotateDetector when the user ends scale and rotate.
     * @param focusX The x position of the current focus point
     * @param focusY The y position of the current focus point
     * @param spanX The horizontal distance between the current pointer points
     * @param spanY The vertical distance between the current pointer points
     * @param scale The scale value of current two points distance
     *            to origin two points distance.
     * @param rotate The rotate angle in degrees of current two points direction
     *            to origin two points direction.
     * @param detector The detector reporting the event
     * @return true if intercepted, others false.
     */
    boolean onScaleRotateEnd(float focusX, float focusY, float spanX, float spanY,
            float scale, float rotate, ScaleRotateDetector detector);

    /**
     * Notified when a scroll occurs with the initial on down MotionEvent and
     * the current move MotionEvent. The distance in x and y is also supplied
     * for convenience.
     * @param event1 The initial on down MotionEvent
     * @param event2 The current on move MotionEvent
     * @param distanceX The distance along the X axis that has been scrolled since the last
     *              call to onScroll. This is NOT the distance between event1
     *              and event2.
     * @param distanceY The distance along the Y axis that has been scrolled since the last
     *              call to onScroll. This is NOT the distance between event1
     *              and event2.
     * @return true if intercepted, others false.
     */
    boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    /**
     * The user has started to preform a gesture. This could be a tap
     * or a tap and hold if the up event does not follow quickly enough.
     * @param event The MotionEvent of the current gesture
     */
    void onShowPress(MotionEvent event);

    /**
     * Dispatches to the listener via {@link OnDoubleTapListener#onSingleTapConfirmed}.
     * @param event The MotionEvent of the current gesture
     * @return true if intercepted, others false.
     */
    boolean onSingleTapConfirmed(MotionEvent event);

    /**
     * Notified when a tap occurs with the up MotionEvent that triggered it.
     * @param event The MotionEvent of the current gesture
     * @return true if intercepted, others false.
     */
    boolean onSingleTapUp(MotionEvent event);

    /**
     * The user has finished to preform a gesture.
     * @param event The MotionEvent of current gesture.
     */
    boolean onUp(MotionEvent event);

}
