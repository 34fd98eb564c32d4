// Stand-in for the outside system widget library's unit cubic-bezier curve: the curve from (0,0) to
// (1,1) through control points (p1x, p1y) and (p2x, p2y); solve(x) gives its y at x.
package com.oplus.widget;

public class OplusUnitBezier {
    private final double ax;
    private final double bx;
    private final double cx;
    private final double ay;
    private final double by;
    private final double cy;

    public OplusUnitBezier(double p1x, double p1y, double p2x, double p2y) {
        cx = 3.0 * p1x;
        bx = 3.0 * (p2x - p1x) - cx;
        ax = 1.0 - cx - bx;
        cy = 3.0 * p1y;
        by = 3.0 * (p2y - p1y) - cy;
        ay = 1.0 - cy - by;
    }

    private double sampleX(double t) {
        return ((ax * t + bx) * t + cx) * t;
    }

    private double sampleY(double t) {
        return ((ay * t + by) * t + cy) * t;
    }

    private double sampleDerivativeX(double t) {
        return (3.0 * ax * t + 2.0 * bx) * t + cx;
    }

    /** The curve parameter t whose x is [x], to within [epsilon]. */
    private double solveX(double x, double epsilon) {
        double t = x;
        for (int i = 0; i < 8; i++) {
            double error = sampleX(t) - x;
            if (Math.abs(error) < epsilon) {
                return t;
            }
            double derivative = sampleDerivativeX(t);
            if (Math.abs(derivative) < 1e-6) {
                break;
            }
            t -= error / derivative;
        }
        double low = 0.0;
        double high = 1.0;
        t = x;
        if (t < low) {
            return low;
        }
        if (t > high) {
            return high;
        }
        while (low < high) {
            double value = sampleX(t);
            if (Math.abs(value - x) < epsilon) {
                return t;
            }
            if (x > value) {
                low = t;
            } else {
                high = t;
            }
            t = (high - low) / 2.0 + low;
            if (high - low < epsilon) {
                break;
            }
        }
        return t;
    }

    /** The curve's y at [x] (0..1), solved to within [epsilon]. */
    public double solve(double x, double epsilon) {
        return sampleY(solveX(x, epsilon));
    }
}
