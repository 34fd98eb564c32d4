package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger scale and rotate detector.
 * <p>
 * A gesture begins when a second pointer goes down and ends when one of the two pointers goes up
 * or the gesture is cancelled. Every callback gets the focus point, then the rotation in degrees
 * and the scale, both accumulated since the gesture began, in the order the picture listeners
 * read them: (focusX, focusY, rotate, spanX, spanY, scale, detector). spanX and spanY are the
 * current distances between the two pointers on each axis.
 */
public class ScaleRotateDetector {

    /**
     * Weight of a new value when smoothing is enabled.
     */
    private static final float SMOOTH_FACTOR = 0.5f;

    public OnScaleRotateGestureListener listener = null;

    public boolean inProgress = false;

    public boolean centerPointAsRotatePivot = false;

    public boolean centerPointAsScalePivot = false;

    public boolean rotateSmoothEnabled = false;

    public boolean scaleSmoothEnabled = false;

    public float beginSpan = 0.0f;

    public float beginAngle = 0.0f;

    public float beginFocusX = 0.0f;

    public float beginFocusY = 0.0f;

    public float focusX = 0.0f;

    public float focusY = 0.0f;

    public float spanX = 0.0f;

    public float spanY = 0.0f;

    public float scale = 1.0f;

    public float rotate = 0.0f;

    public ScaleRotateDetector(Context context, OnScaleRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    begin(event);
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    update(event);
                    if (listener != null) {
                        handled = listener.onScaleRotate(focusX, focusY, rotate, spanX, spanY, scale, this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress && !(action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() >= 2)) {
                    inProgress = false;
                    if (listener != null) {
                        handled = listener.onScaleRotateEnd(focusX, focusY, rotate, spanX, spanY, scale, this);
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void begin(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        beginSpan = (float) Math.hypot(dx, dy);
        beginAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        beginFocusX = (event.getX(0) + event.getX(1)) * 0.5f;
        beginFocusY = (event.getY(0) + event.getY(1)) * 0.5f;
        focusX = beginFocusX;
        focusY = beginFocusY;
        spanX = Math.abs(dx);
        spanY = Math.abs(dy);
        scale = 1.0f;
        rotate = 0.0f;
        inProgress = true;
        if (listener != null) {
            listener.onScaleRotateBegin(focusX, focusY, rotate, spanX, spanY, scale, this);
        }
    }

    private void update(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float span = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        spanX = Math.abs(dx);
        spanY = Math.abs(dy);

        // The pivot follows the fingers' midpoint only when asked to; otherwise it stays where
        // the gesture began.
        if (centerPointAsRotatePivot || centerPointAsScalePivot) {
            focusX = (event.getX(0) + event.getX(1)) * 0.5f;
            focusY = (event.getY(0) + event.getY(1)) * 0.5f;
        } else {
            focusX = beginFocusX;
            focusY = beginFocusY;
        }

        float newScale = (beginSpan > 0.0f) ? span / beginSpan : 1.0f;
        float newRotate = angle - beginAngle;
        // Keeps the rotation within 180 of the previous value so crossing the atan2 seam, or
        // turning more than half a turn, does not jump by 360.
        while (newRotate - rotate > 180.0f) {
            newRotate -= 360.0f;
        }
        while (newRotate - rotate < -180.0f) {
            newRotate += 360.0f;
        }
        scale = scaleSmoothEnabled ? scale + (newScale - scale) * SMOOTH_FACTOR : newScale;
        rotate = rotateSmoothEnabled ? rotate + (newRotate - rotate) * SMOOTH_FACTOR : newRotate;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScale() {
        return scale;
    }

    public float getRotate() {
        return rotate;
    }

    public void setCenterPointAsRotatePivot(boolean useCenterPoint) {
        this.centerPointAsRotatePivot = useCenterPoint;
    }

    public void setCenterPointAsScalePivot(boolean useCenterPoint) {
        this.centerPointAsScalePivot = useCenterPoint;
    }

    public void setRotateSmoothEnabled(boolean enabled) {
        this.rotateSmoothEnabled = enabled;
    }

    public void setScaleSmoothEnabled(boolean enabled) {
        this.scaleSmoothEnabled = enabled;
    }

    /**
     * Listener of the scale and rotate gesture. The arguments are described on
     * {@link ScaleRotateDetector}.
     */
    public interface OnScaleRotateGestureListener {

        boolean onScaleRotateBegin(float focusX, float focusY, float rotate, float spanX, float spanY,
                float scale, ScaleRotateDetector detector);

        boolean onScaleRotate(float focusX, float focusY, float rotate, float spanX, float spanY,
                float scale, ScaleRotateDetector detector);

        boolean onScaleRotateEnd(float focusX, float focusY, float rotate, float spanX, float spanY,
                float scale, ScaleRotateDetector detector);
    }
}
