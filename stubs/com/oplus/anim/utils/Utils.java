// Stand-in for the outside animation library's helpers: a hash of a bezier curve's control points.
package com.oplus.anim.utils;

public class Utils {
    private Utils() {
    }

    public static int hashFor(float a, float b, float c, float d) {
        int result = 17;
        if (a != 0) result = (int) (31 * result * a);
        if (b != 0) result = (int) (31 * result * b);
        if (c != 0) result = (int) (31 * result * c);
        if (d != 0) result = (int) (31 * result * d);
        return result;
    }
}
