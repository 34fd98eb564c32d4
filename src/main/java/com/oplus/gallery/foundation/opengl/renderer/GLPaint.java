package com.oplus.gallery.foundation.opengl.renderer;

/**
 * {@link GLPaint} is a class stores colors and style which will be used by
 * {@link GLCanvas#drawRect(float, float, float, float, GLPaint)} and
 * {@link GLCanvas#drawLine(float, float, float, float, GLPaint)}.
 */
public class GLPaint {
    /**
     * The fields are public, so the setters are not the only writers, and no value is checked.
     * Width may be zero or negative.
     */
    public float lineWidth = 1.0f;
    /**
     * The default colour is 0, and a paint that is never set passes 0 as it stands.
     */
    public int color = 0;

    /**
     * Get color
     *
     * @return color
     */
    public int getColor() {
        return color;
    }
    /**
     * Set color
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Get line width
     *
     * @return line width
     */
    public float getLineWidth() {
        return lineWidth;
    }
    /**
     * Set line width
     *
     * @param lineWidth line width
     */
    public void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
