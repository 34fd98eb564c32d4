/*
 * Combines the platform GestureDetector with up, hover and scale-rotate detectors behind a single
 * onTouchEvent entry point. With the one-argument constructor, the recognizer listens to all four
 * detectors itself and relays each callback to the GestureListener set later, returning false
 * while none is set. With the two-argument constructor, the detectors report straight to the given
 * listener and the relay methods are bypassed. Settings such as long press and smoothing are
 * passed on to the matching detector. The event offset and scale are stored values exposed through
 * getters.
 */
package com.oplus.gallery.foundation.ui.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.oplus.gallery.foundation.ui.gesture.detector.HoverDetector;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.ui.gesture.detector.UpDetector;

public class GestureRecognizer implements OnComplexGestureListener {
    public Context context = null;
    public UpDetector upDetector = null;
    public HoverDetector hoverDetector = null;
    public GestureDetector gestureDetector = null;
    public ScaleRotateDetector scaleRotateDetector = null;
    /**
     * Target of every relay method. While it is null, each boolean relay returns false and each
     * void relay does nothing.
     */
    public GestureListener gestureListener = null;

    public float eventOffsetX = 0;
    public float eventOffsetY = 0;
    /**
     * 1 means the events are not scaled.
     */
    public float eventScale = 1;
    
    /**
     * Pointer count of the latest event given to onTouchEvent; it stays 0 until the first event.
     */
    public int pointerCount = 0;

    public GestureRecognizer(Context context) {
        this.context = context;
        // Registering this object with all four detectors routes their callbacks through the relay
        // methods below to gestureListener.
        upDetector = new UpDetector(this);
        hoverDetector = new HoverDetector(this);
        gestureDetector = new GestureDetector(this.context, this);
        scaleRotateDetector = new ScaleRotateDetector(this);
        // GestureDetector keeps its double-tap listener separate from its gesture listener, so
        // this must also be set for onSingleTapConfirmed, onDoubleTap and onDoubleTapEvent to
        // arrive.
        gestureDetector.setOnDoubleTapListener(this);
    }

    public GestureRecognizer(Context context, OnComplexGestureListener listener) {
        this.context = context;
        // With this constructor gestureListener stays null and takes no part in detection;
        // callbacks go straight to listener.
        upDetector = new UpDetector(listener);
        hoverDetector = new HoverDetector(listener);
        gestureDetector = new GestureDetector(this.context, listener);
        scaleRotateDetector = new ScaleRotateDetector(listener);
        gestureDetector.setOnDoubleTapListener(listener);
    }

    public final float getEventOffsetX() {
        return eventOffsetX;
    }

    public final float getEventOffsetY() {
        return eventOffsetY;
    }

    public final void setEventOffset(float eventOffsetX, float eventOffsetY) {
        this.eventOffsetX = eventOffsetX;
        this.eventOffsetY = eventOffsetY;
    }
    
    public final float getEventScale() {
        return eventScale;
    }
    
    public final int getPointerCount() {
        return pointerCount;
    }

    public final void setEventScale(float eventScale) {
        this.eventScale = eventScale;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (gestureListener != null) {
            return gestureListener.onSingleTapConfirmed(e);
        }
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        if (gestureListener != null) {
            return gestureListener.onDoubleTapEvent(e);
        }
        return false;
    }

    public boolean onHover(float x, float y) {
        if (gestureListener != null) {
            return gestureListener.onHover(x, y);
        }
        return false;
    }

    public boolean onHoverLeave(float x, float y) {
        if (gestureListener != null) {
            return gestureListener.onHoverLeave(x, y);
        }
        return false;
    }

    public void onShowPress(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onShowPress(e);
        }
    }

    public boolean onDoubleTap(MotionEvent e) {
        if (gestureListener != null) {
            return gestureListener.onDoubleTap(e);
        }
        return false;
    }

    public boolean onDown(MotionEvent e) {
        if (gestureListener != null) {
            return gestureListener.onDown(e);
        }
        return false;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float scale, float currentSpanX,
                                      float currentSpanY, float rotation, ScaleRotateDetector detector) {
        if (gestureListener != null) {
            return gestureListener.onScaleRotateBegin(focusX, focusY, scale, currentSpanX,
                    currentSpanY, rotation, detector);
        }
        return false;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float scale, float currentSpanX,
                                    float currentSpanY, float rotation, ScaleRotateDetector detector) {
        if (gestureListener != null) {
            return gestureListener.onScaleRotateEnd(focusX, focusY, scale, currentSpanX,
                    currentSpanY, rotation, detector);
        }
        return false;
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float scale, float currentSpanX,
                                 float currentSpanY, float rotation, ScaleRotateDetector detector) {
        if (gestureListener != null) {
            return gestureListener.onScaleRotate(focusX, focusY, scale, currentSpanX,
                    currentSpanY, rotation, detector);
        }
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (gestureListener != null) {
            return gestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onLongPress(e);
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (gestureListener != null) {
            return gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (gestureListener != null) {
            return gestureListener.onSingleTapUp(e);
        }
        return false;
    }

    @Override
    public boolean onUpOrCancel(MotionEvent upEvent) {
        if (gestureListener != null) {
            return gestureListener.onUp(upEvent);
        }
        return false;
    }

    public void setLongPressEnabled(boolean enabled) {
        // With long press off, the platform detector never calls onLongPress, so a finger held in
        // place can go on to scroll instead.
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so callbacks running inside this call can read the current
        // count through getPointerCount.
        pointerCount = ev.getPointerCount();
        // Uses bitwise OR rather than ||, so all four detectors see every event even after one of
        // them returns true. For example, if gestureDetector returns true and the rest return
        // false, all four still run and the result is true.
        return gestureDetector.onTouchEvent(ev)
                | scaleRotateDetector.onTouchEvent(ev)
                | hoverDetector.onTouchEvent(ev)
                | upDetector.onTouchEvent(ev);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        // Replaces the listener set in the constructor. Passing null stops confirmed single-tap
        // and double-tap callbacks.
        gestureDetector.setOnDoubleTapListener(listener);
    }

    public void setScaleSmoothEnabled(boolean enabled) {
        // This setter and the three after it only forward to scaleRotateDetector, which defines
        // their effect.
        scaleRotateDetector.setScaleSmoothEnabled(enabled);
    }

    public void setRotateSmoothEnabled(boolean enabled) {
        scaleRotateDetector.setRotateSmoothEnabled(enabled);
    }

    public void setCenterPointAsScalePivot(boolean enabled) {
        scaleRotateDetector.setCenterPointAsScalePivot(enabled);
    }

    public void setCenterPointAsRotatePivot(boolean enabled) {
        scaleRotateDetector.setCenterPointAsRotatePivot(enabled);
    }

    /**
     * Set the gesture listener which will listen the gestures if needed.
     *
     * @param listener The gesture listener to set.
     */
    public void setGestureListener(GestureListener listener) {
        // Can be replaced or set to null at any time; each relay reads the current value when it
        // fires.
        this.gestureListener = listener;
    }

}
