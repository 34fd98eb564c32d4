/*
 * Evaluates a cubic Bezier easing curve that runs from (0,0) to (1,1) and has two control points.
 * Given a progress x, solve finds the curve parameter t whose x equals it, then returns the
 * curve's y at that t.
 */
package com.oplus.gallery.photoeditor.widget.animation;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class OplusUnitBezier {
    private static final int SOLVE_CURVE_X_ITERATION_COUNT = 8;
    private static final double SOLVE_EPSILON = 0.000001;
    public double linearX;
    public double linearY;
    public double quadraticX;
    public double quadraticY;
    public double cubicX;
    public double cubicY;
    public static final double SolverEpislon = 0.0000625;

    /**
     * Builds polynomial coefficients so that x(t) = ((cubicX*t + quadraticX)*t + linearX)*t. For
     * example, x1=0.25 and x2=0.75 give linearX=0.75, quadraticX=0.75 and cubicX=-0.5, so x(1)=1.
     */
    public OplusUnitBezier(double x1, double y1, double x2, double y2) {
        linearX = 3.0 * x1;
        quadraticX = 3.0 * (x2 - x1) - linearX;
        cubicX = 1.0 - linearX - quadraticX;
        linearY = 3.0 * y1;
        quadraticY = 3.0 * (y2 - y1) - linearY;
        cubicY = 1.0 - linearY - quadraticY;
    }

    public double sampleCurveDerivativeX(double t) {
        double derivative = (3.0 * cubicX) * t;
        return (2.0 * quadraticX + derivative) * t + linearX;
    }

    public double sampleCurveX(double t) {
        return ((cubicX * t + quadraticX) * t + linearX) * t;
    }

    public double sampleCurveY(double t) {
        return ((cubicY * t + quadraticY) * t + linearY) * t;
    }

    /**
     * Tries at most eight Newton steps from t=x first. It falls back to bisection when Newton
     * fails to land within epsilon.
     */
    public double solveCurveX(double x, double epsilon) {
        double t0, t1, t2, x2, d2;

        // Newton's method first, bisection as fallback
        t2 = x;
        for (int i = 0; i < OplusUnitBezier.SOLVE_CURVE_X_ITERATION_COUNT; ++i) {
            x2 = sampleCurveX(t2) - x;
            if (Math.abs(x2) < epsilon)
                return t2;
            d2 = sampleCurveDerivativeX(t2);
            // A nearly flat slope would make the Newton step huge, so it switches to bisection
            // instead.
            if (Math.abs(d2) < SOLVE_EPSILON)
                break;
            t2 = t2 - x2 / d2;
        }
        t0 = 0.0;
        t1 = 1.0;
        t2 = x;
        // An x outside [0,1] is clamped to the end parameter 0 or 1.
        if (t2 < t0)
            return t0;
        if (t2 > t1)
            return t1;
        while (t0 < t1) {
            x2 = sampleCurveX(t2);
            if (Math.abs(x2 - x) < epsilon)
                return t2;
            // The bracket [t0,t1] narrows toward the side that still contains x, which relies on
            // x(t) increasing over the range.
            if (x > x2) {
                t0 = t2;
            } else {
                t1 = t2;
            }
            t2 = LogTextBuilderUtils.scaledDelta(t1, t0, 0.5, t0);
        }
        return t2;
    }

    /**
     * Maps progress x to eased output y by way of the solved parameter t.
     */
    public double solve(double x, double epsilon) {
        return sampleCurveY(solveCurveX(x, epsilon));
    }
}
