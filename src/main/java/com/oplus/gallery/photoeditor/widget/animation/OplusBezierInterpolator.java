package com.oplus.gallery.photoeditor.widget.animation;

import android.view.animation.Interpolator;

public class OplusBezierInterpolator implements Interpolator {
    /**
     * Animation BezierInterpolator
     * OplusBezierInterpolator(x1,y1,x2,y2)
     */
    public OplusUnitBezier unitBezier;

    /**
     * Animation BezierInterpolator
     *
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     */
    public OplusBezierInterpolator(double x1, double y1, double x2, double y2, boolean linestyle) {
        unitBezier = new OplusUnitBezier(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float v) {
        // Maps the elapsed fraction v to eased progress. It solves the curve's x for t to within
        // SolverEpislon, then returns y at that t.
        return (float) unitBezier.solve(v, OplusUnitBezier.SolverEpislon);
    }
}
