package com.oplus.gallery.foundation.opengl.transform;

/**
 * 宽高
 *
 */
public class Size {

    /**
     * Plain mutable fields. The constructor and set write both at once.
     */
    public float width;
    public float height;

    /**
     * 获取width
     *
     * @return width
     */
    public final float getWidth() {
        return width;
    }

    /**
     * 获取height
     *
     * @return height
     */
    public final float getHeight() {
        return height;
    }

    /**
     * 设置宽高
     *
     * @param width  宽
     * @param height 高
     */
    public final void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Without arguments, width and height are 0.
     */
    public Size() {
    }
}
