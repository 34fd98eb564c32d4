/*
 * Stores a non-negative width and height; set clamps a negative argument to zero, so set(-5, 10)
 * stores width 0 and height 10.
 */
package com.oplus.gallery.collagepage.cobox.kernel;

public class Size {
    public float width = 0.0f;
    public float height = 0.0f;

    public final float getHeight() {
        return height;
    }

    public final float getWidth() {
        return width;
    }

    public final void set(float width, float height) {
        width = width < 0.0f ? 0.0f : width;
        this.width = width;
        height = height < 0.0f ? 0.0f : height;
        this.height = height;
    }
}
