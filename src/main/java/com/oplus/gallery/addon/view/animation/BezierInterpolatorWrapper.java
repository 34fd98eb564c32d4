package com.oplus.gallery.addon.view.animation;

import android.view.animation.Interpolator;

import com.oplus.widget.OplusBezierInterpolator;

/**
 * Cubic-bezier interpolator through the control points (x1, y1) and (x2, y2), handed on to the
 * system widget's bezier interpolator.
 */
public class BezierInterpolatorWrapper implements Interpolator {
    private final OplusBezierInterpolator mInterpolator;

    public BezierInterpolatorWrapper(double x1, double y1, double x2, double y2, boolean accuracy) {
        mInterpolator = new OplusBezierInterpolator(x1, y1, x2, y2, accuracy);
    }

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }
}
