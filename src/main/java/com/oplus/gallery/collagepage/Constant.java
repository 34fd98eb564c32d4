/*
 * Shared numeric constants: the maximum alpha as a float, one half, and milliseconds per second in
 * float and int form.
 */
package com.oplus.gallery.collagepage;

public final class Constant {
    public static final float MAX_ALPHA_FLOAT = 255;

    public static final float ONE_HALF_FLOAT = 0.5f;

    public static final float MS_PER_SECOND = 1000.0f;

    public static final int  MILLISECOND_IN_SECOND = 1000;
}
