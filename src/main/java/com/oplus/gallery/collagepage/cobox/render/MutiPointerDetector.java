package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Multi pointer detector.
 */
public class MutiPointerDetector extends AbsDetecter implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The angle.
     */
    public float angle = 0.0f;

    /**
     * The accumulated angle.
     */
    public float accumulatedAngle = 0.0f;

    /**
     * The previous point0.
     */
    public PointF lastPoint0 = null;

    /**
     * The previous point1.
     */
    public PointF lastPoint1 = null;

    /**
     * The scale gesture detector.
     */
    public ScaleGestureDetector scaleDetector = null;

    /**
     * The mutil pointer listener.
     */
    public OnMutiPointerListener listener = null;

    /**
     * Construct a multi pointer detector.
     * @param context The context
     * @param listener The mutil pointer listener
     */
    public MutiPointerDetector(Context context, OnMutiPointerListener listener) {
        super();

        this.listener = listener;
        // This detector is its own ScaleGestureDetector listener and relays the scale callbacks
        // with the rotation angle attached.
        this.scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Compute the angle with two points.
     * @param point0 The first point
     * @param point1 The second point
     * @return the angle in degrees
     */
    public final float computeAngle(PointF point0, PointF point1) {
        // atan of dx/dy measures from the vertical and stays within -90 to 90 degrees: (10,0) and
        // (0,10) give atan(10 / -10) = -45. Equal y values give plus or minus 90, and equal points
        // give NaN.
        return (float) Math.toDegrees(Math.atan((point0.x - point1.x) / (point0.y - point1.y)));
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (this.listener != null) {
            // The accumulated angle is reported negated in all three callbacks.
            return this.listener.onMultiPointer(detector.getFocusX(), detector.getFocusY(),
                    -this.accumulatedAngle, detector.getScaleFactor());
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (this.listener != null) {
            return this.listener.onMultiPointerBegin(detector.getFocusX(), detector.getFocusY(),
                    -this.accumulatedAngle, detector.getScaleFactor());
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (this.listener != null) {
            this.listener.onMultiPointerEnd(detector.getFocusX(), detector.getFocusY(),
                    -this.accumulatedAngle, detector.getScaleFactor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-pointer events are not fed to the scale detector. The angle state is cleared only
        // on a cancel, and only if some rotation was accumulated.
        if (event.getPointerCount() < 2) {
            if (this.accumulatedAngle != 0.0f) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    this.lastPoint0 = null;
                    this.lastPoint1 = null;
                    this.angle = 0;
                    this.accumulatedAngle = 0;
                }
            }
            return true;
        }

        boolean result = false;
        if (this.scaleDetector != null) {
            // The scale detector runs before the angle update below, so its callbacks report the
            // angle as of the previous move.
            result |= this.scaleDetector.onTouchEvent(event);
        }

        // Any action other than a move, including a pointer going down or up, clears the baseline
        // so the next move starts again from zero.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // On the first move after a reset these pointers become the baseline, so this move
                // adds nothing to the accumulated angle.
                if ((this.lastPoint0 == null) || (this.lastPoint1 == null)) {
                    this.lastPoint0 = new PointF(event.getX(0), event.getY(0));
                    this.lastPoint1 = new PointF(event.getX(1), event.getY(1));

                    this.angle = this.computeAngle(this.lastPoint0, this.lastPoint1);
                    this.accumulatedAngle = 0;
                }

                PointF currentPoint0 = new PointF(event.getX(0), event.getY(0));
                PointF currentPoint1 = new PointF(event.getX(1), event.getY(1));

                // Both pointers on the same horizontal line: only remember the angle
                if (currentPoint0.y == currentPoint1.y) {
                    this.angle = this.computeAngle(currentPoint0, currentPoint1);
                    // Returning here leaves lastPoint0 and lastPoint1 unchanged and adds nothing
                    // to the accumulated angle.
                    return false;
                }

                float currentAngle = this.computeAngle(currentPoint0, currentPoint1);

                float s1 = this.lastPoint0.y - this.lastPoint1.y;
                float s2 = currentPoint0.y - currentPoint1.y;

                // The pair crossed the horizontal, so atan flips sign. With dx 10 and dy going
                // from 1 to -1, the angle goes from 84.3 to -84.3; shifting the old angle by 180
                // degrees toward the new one makes the delta 11.4 instead of -168.6.
                if (s1 * s2 < 0) {
                    this.angle += (currentAngle > this.angle) ? 180.0f : -180.0f;
                }

                if (this.listener != null) {
                    // Rotation is accumulated only while a listener is set.
                    this.accumulatedAngle += currentAngle - this.angle;
                }

                this.angle = currentAngle;
                this.lastPoint0 = currentPoint0;
                this.lastPoint1 = currentPoint1;

                result = true;
                break;
            default:
                this.lastPoint0 = null;
                this.lastPoint1 = null;
                this.angle = 0;
                this.accumulatedAngle = 0;
                result = true;
                break;
        }

        return result;
    }

    /**
     * The mutil pointer listener.
     */
    public interface OnMutiPointerListener {

        /**
         * Called by the MultiPointerDetector when the user is performing multi pointer gesture.
         * @param focusX The x position of the current focus point
         * @param focusY The y position of the current focus point
         * @param angle The accumulated angle value in degrees
         * @param scale The scale value of current two points distance
         *           to origin two points distance.
         * @return true if intercepted, false otherwise.
         */
        boolean onMultiPointer(float focusX, float focusY, float angle, float scale);

        /**
         * Called by the MultiPointerDetector when the user is beginning to perform multi pointer gesture.
         * @param focusX The x position of the current focus point
         * @param focusY The y position of the current focus point
         * @param angle The accumulated angle value in degrees
         * @param scale The scale value of current two points distance
         *           to origin two points distance.
         * @return true if intercepted, false otherwise.
         */
        boolean onMultiPointerBegin(float focusX, float focusY, float angle, float scale);

        /**
         * Called by the MultiPointerDetector when the user is ending to preform multi pointer gesture.
         * @param focusX The x position of the current focus point
         * @param focusY The y position of the current focus point
         * @param angle The accumulated angle value in degrees
         * @param scale The scale value of current two points distance
         *           to origin two points distance.
         * @return true if intercepted, false otherwise.
         */
        boolean onMultiPointerEnd(float focusX, float focusY, float angle, float scale);

    }

}
