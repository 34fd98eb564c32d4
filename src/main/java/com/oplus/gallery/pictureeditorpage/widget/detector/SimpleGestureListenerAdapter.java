/*
 * Gives SimpleGestureListener a do-nothing implementation: every callback, including the three
 * scale-and-rotate stages, ignores its arguments and returns false, so a subclass can override
 * only the gestures it needs and inherits false for the rest.
 */
package com.oplus.gallery.pictureeditorpage.widget.detector;

import android.view.MotionEvent;

import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;

public class SimpleGestureListenerAdapter implements GestureRecognizerView.SimpleGestureListener {
    @Override
    public boolean onDown(float xi, float xu) {
        return false;
    }

    @Override
    public boolean onUp(float xi, float xu) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(float dx, float dy) {
        return false;
    }

    @Override
    public boolean scaleAndRotateBegin(float centerX, float centerY, float scale, float rotate) {
        return false;
    }

    /**
     * An override receives the ScaleRotateDetector alongside the current center, scale and
     * rotation values.
     */
    @Override
    public boolean scaleAndRotate(float centerX, float centerY, float currScale, float currRotate, ScaleRotateDetector detector) {
        return false;
    }

    @Override
    public boolean scaleAndRotateEnd(float centerX, float centerY, float scale, float rotate) {
        return false;
    }
}
