/*
 * Maps animation time to progress by solving a unit cubic Bezier curve built from four control
 * values.
 */
package com.oplus.widget;

import android.view.animation.Interpolator;

public class OplusBezierInterpolator implements Interpolator {
    public OplusUnitBezier unitBezier;

    public OplusBezierInterpolator(double p1, double p2, double p3, double p4, boolean accuracy) {
        this.unitBezier = new OplusUnitBezier(p1, p2, p3, p4);
    }

    @Override
    public float getInterpolation(float timeFraction) {
        // Widens the float time fraction to double for the solver and narrows its result back to
        // float.
        return (float) this.unitBezier.solve((double) timeFraction, 6.25E-5d);
    }
}
