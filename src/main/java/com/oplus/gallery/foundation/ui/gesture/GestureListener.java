/*
 * Callback contract for a consumer of recognized gestures: taps, scrolls, flings, long press,
 * hover and leave, a scale-and-rotate sequence, and a depth query. GestureRecognizer forwards each
 * detector callback to the matching method here one for one.
 */
package com.oplus.gallery.foundation.ui.gesture;

import android.view.MotionEvent;

import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;

public interface GestureListener {
    boolean onDown(MotionEvent e);

    boolean onSingleTapUp(MotionEvent e);

    /**
     * GestureRecognizer calls this from onUpOrCancel, so it fires for cancelled gestures as well
     * as for lifted fingers.
     */
    boolean onUp(MotionEvent upEvent);

    void onLongPress(MotionEvent e);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onSingleTapConfirmed(MotionEvent e);

    boolean onDoubleTapEvent(MotionEvent e);

    void onShowPress(MotionEvent e);

    boolean onDoubleTap(MotionEvent e);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onHover(float x, float y);

    boolean onHoverLeave(float x, float y);

    /**
     * The detector is passed through unchanged, so a handler can query it directly.
     */
    boolean onScaleRotate(float focusX, float focusY, float scale, float currentSpanX,
                        float currentSpanY, float rotation, ScaleRotateDetector detector);

    boolean onScaleRotateEnd(float focusX, float focusY, float scale, float currentSpanX,
                        float currentSpanY, float rotation, ScaleRotateDetector detector);

    boolean onScaleRotateBegin(float focusX, float focusY, float scale, float currentSpanX,
                        float currentSpanY, float rotation, ScaleRotateDetector detector);

    float getDepth();
}
