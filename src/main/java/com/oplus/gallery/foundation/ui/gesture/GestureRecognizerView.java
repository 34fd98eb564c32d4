package com.oplus.gallery.foundation.ui.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;

/**
 * View that feeds its touches into a GestureRecognizer with itself as listener. It turns down, up,
 * scroll, long press and scale-rotate into SimpleGestureListener calls and ignores fling, taps and
 * hover.
 */
public class GestureRecognizerView extends View implements OnComplexGestureListener, GestureAnimator.OnAnimatedListener {
    public final GestureRecognizer gestureRecognizer;
    public RectF mDrawingOutBound = new RectF();
    public SimpleGestureListener mSimpleGestureListener;
    public GestureAnimator mGestureAnimator;

    public GLInvalidateRequest mGLInvalidateRequest;

    public GestureRecognizerView(Context context) {
        this(context, false);
    }

    public GestureRecognizerView(Context context, boolean longPressEnabled) {
        super(context);
        gestureRecognizer = new GestureRecognizer(context, this);
        gestureRecognizer.setLongPressEnabled(longPressEnabled);
        // Double-tap listener removed, so onDoubleTap, onDoubleTapEvent and onSingleTapConfirmed
        // are not delivered.
        gestureRecognizer.setOnDoubleTapListener(null);
    }

    /**
     * Maps a view point to a fraction of drawingBound. Example: bound (100,50)-(300,250) and point
     * (200,150) give (0.5,0.5). Points outside the bound give values below 0 or above 1 without
     * clamping. A null or zero-size bound gives (0,0).
     */
    public PointF mapPointTopDrawingBound(float x, float y, RectF drawingBound) {
        PointF pf = new PointF();
        if (drawingBound != null) {
            float width = drawingBound.width();
            float height = drawingBound.height();
            if (Float.compare(width, 0) != 0
                    && Float.compare(height, 0) != 0) {
                float drawingBoundX = drawingBound.left;
                float drawingBoundY = drawingBound.top;
                x = x - drawingBoundX;
                y = y - drawingBoundY;
                x = x * (1 / width);
                y = y * (1 / height);
                pf.x = x;
                pf.y = y;
            } else {
                pf.set(0, 0);
            }
        }
        return pf;
    }

    public void notifyGLInvalidate() {
        if (mGLInvalidateRequest != null) {
            mGLInvalidateRequest.notifyGLInvalidate();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (mSimpleGestureListener != null) {
            return mSimpleGestureListener.onDown(e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onUpOrCancel(MotionEvent upEvent) {
        // On lift or cancel the animator scales and scrolls the image back before the listener is
        // told.
        if (mGestureAnimator != null) {
            mGestureAnimator.scaleImageBack();
            mGestureAnimator.scrollImageBack();
        }
        if (mSimpleGestureListener != null) {
            mSimpleGestureListener.onUp(upEvent.getX(), upEvent.getY());
        }
        // Always returns false, whatever the listener returns.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mSimpleGestureListener != null) {
            mSimpleGestureListener.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mSimpleGestureListener != null) {
            return mSimpleGestureListener.onScroll(distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onHover(float x, float y) {
        return false;
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        return false;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float scale, float currentSpanX,
                                      float currentSpanY, float rotateDegrees, ScaleRotateDetector detector) {
        if (mSimpleGestureListener != null) {
            return mSimpleGestureListener.scaleAndRotateBegin(focusX, focusY, scale, rotateDegrees);
        }
        return false;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float scale, float currentSpanX,
                                    float currentSpanY, float rotateDegrees, ScaleRotateDetector detector) {
        if (mSimpleGestureListener != null) {
            return mSimpleGestureListener.scaleAndRotateEnd(focusX, focusY, scale, rotateDegrees);
        }
        return false;
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float scale, float currentSpanX,
                                 float currentSpanY, float rotateDegrees, ScaleRotateDetector detector) {
        if (mSimpleGestureListener != null) {
            return mSimpleGestureListener.scaleAndRotate(focusX, focusY, scale, rotateDegrees, detector);
        }
        return false;
    }

    @Override
    public void onAnimationStart(int animationType) {
    }

    @Override
    public void onAnimationUpdated(int animationType) {
    }

    @Override
    public void onAnimationStop(int animationType) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes the stored drawing bound from the animator on every draw.
        updateDrawingOutBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureRecognizer.onTouchEvent(ev);
    }

    public void setGestureAnimator(GestureAnimator animator) {
        // Null is ignored and any earlier animator stays in place.
        if (animator == null) {
            return;
        }
        RectF finalBounds = animator.getFinalDrawingOutBound();
        RectF displayRect = animator.getDisplayRect();
        // Clip rect is the overlap of the display rect and the final drawing bound.
        float minX = Math.max(displayRect.left, finalBounds.left);
        float minY = Math.max(displayRect.top, finalBounds.top);
        float maxX = Math.min(displayRect.right, finalBounds.right);
        float maxY = Math.min(displayRect.bottom, finalBounds.bottom);
        // Without overlap, min exceeds max and the pair is swapped. Example: display 0..100 and
        // final bound 150..300 give minX 150 and maxX 100, so the clip becomes 100..150, the gap
        // between them.
        if (minX > maxX) {
            float temp = minX;
            minX = maxX;
            maxX = temp;
        }
        if (minY > maxY) {
            float temp = minY;
            minY = maxY;
            maxY = temp;
        }
        mGestureAnimator = animator;
        // Copied, so later changes in the animator's bound show up only through
        // updateDrawingOutBounds.
        mDrawingOutBound.set(mGestureAnimator.getCurrentDrawingOutBound());
        mGestureAnimator.addAnimatedListener(this);
        mGestureAnimator.setClipRect(minX, minY, maxX, maxY);
    }

    /**
     * Set the simple gesture listener which will listen the simple gestures on demand.
     * The simple gesture listener should be set to null if not needed any more. Otherwise,
     * it will not be recycled and impact the memory.
     *
     * @param listener The simple gesture listener to set.
     */
    public void setSimpleGestureListener(SimpleGestureListener listener) {
        mSimpleGestureListener = listener;
    }

    public void setLongPressEnabled(boolean enabled) {
        gestureRecognizer.setLongPressEnabled(enabled);
    }

    /**
     * Same as setting a null listener; drops the reference so the listener can be collected.
     */
    public void removeSimpleGestureListener() {
        mSimpleGestureListener = null;
    }

    public void updateDrawingOutBounds() {
        if (mGestureAnimator != null) {
            RectF out = mGestureAnimator.getCurrentDrawingOutBound();
            if (!out.equals(mDrawingOutBound)) {
                mDrawingOutBound.set(out);
            }
        }
    }

    public void setGLInvalidateRequest(GLInvalidateRequest glInvalidateRequest) {
        mGLInvalidateRequest = glInvalidateRequest;
    }

    /**
     * Coordinates are view pixels. Span values from the detector are not passed on, and the
     * results of onUp and onLongPress are ignored.
     */
    public interface SimpleGestureListener {
        /**
         * Call back for the listener if it needs to listen the OnDown() gesture.
         *
         * @param x x-coordinate of the down point in the view, unit: pixel.
         * @param y y-coordinate of the down point in the view, unit: pixel.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean onDown(float x, float y);

        /**
         * Call back for the listener if it needs to listen the OnUp gesture.
         *
         * @param x x-coordinate of the up point in the view, unit: pixel.
         * @param y y-coordinate of the up point in the view, unit: pixel.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean onUp(float x, float y);

        /**
         * Call back for the listener if it needs to listen the OnScroll() gesture.
         *
         * @param distanceX The scroll distance of x, unit: pixel.
         * @param distanceY The scroll distance of y, unit: pixel.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean onScroll(float distanceX, float distanceY);

        /**
         * Call back for the listener if it needs to listen the OnLongPress() gesture.
         *
         * @param e The long press event.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean onLongPress(MotionEvent e);

        /**
         * Call back for the listener if it needs to listen the first time to OnScale() gesture.
         *
         * @param focusX x-coordinate of the focus point in the view, unit: pixel.
         * @param focusY y-coordinate of the focus point in the view, unit: pixel.
         * @param deltaScale The scale value, 1 as origin.
         * @param rotateDegrees The rotated degrees, unit: degrees.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean scaleAndRotateBegin(float focusX, float focusY, float deltaScale, float rotateDegrees);

        /**
         * Call back for the listener if it needs to listen the OnScale() gesture.
         *
         * @param focusX x-coordinate of the focus point in the view, unit: pixel.
         * @param focusY y-coordinate of the focus point in the view, unit: pixel.
         * @param deltaScale The scale value, 1 as origin.
         * @param rotateDegrees The rotated degrees, unit: degrees.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean scaleAndRotate(float focusX, float focusY, float deltaScale, float rotateDegrees, ScaleRotateDetector detector);

        /**
         * Call back for the listener if it needs to listen the last time to OnScale() gesture.
         *
         * @param focusX x-coordinate of the focus point in the view, unit: pixel.
         * @param focusY y-coordinate of the focus point in the view, unit: pixel.
         * @param deltaScale The scale value, 1 as origin.
         * @param rotateDegrees The rotated degrees, unit: degrees.
         * @return Return true if the handler would like to continue receiving his gestures,
         * otherwise return false.
         */
        boolean scaleAndRotateEnd(float focusX, float focusY, float deltaScale, float rotateDegrees);
    }

    /**
     * notifyGLInvalidate does nothing when no request is set.
     */
    public interface GLInvalidateRequest {
        void notifyGLInvalidate();
    }
}
