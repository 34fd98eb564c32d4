/*
 * Holds a mutable crop rectangle as an x and y origin, a width and height, and an extra offset.
 * All values are plain ints held in public fields, with matching getters and setters.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

import org.jetbrains.annotations.NotNull;

public class CropRect {
    public int y;
    public int mHeight;
    public int x;
    public int mWidth;

    public int mOffset;

    /**
     * Delegates to the five-argument constructor with an offset of 0, so new CropRect(10, 20, 300,
     * 400) reports getOffset() as 0.
     */
    public CropRect(int x, int y, int width, int height) {
        this(x, y, width, height, 0);
    }

    /**
     * CropRect initializer
     *
     * @param x      X
     * @param y      Y
     * @param width  width
     * @param height height
     * @param offset offset
     */
    public CropRect(int x, int y, int width, int height, int offset) {
        // No range checks are made: zero or negative sizes and origins are stored exactly as
        // passed.
        this.x = x;
        this.y = y;
        this.mWidth = width;
        this.mHeight = height;
        this.mOffset = offset;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    @NotNull
    public String toString() {
        // Labels x and y as mX and mY in the output, to match the naming of the other fields.
        return "CropRect{"
                + "mX=" + x
                + ", mY=" + y
                + ", mWidth=" + mWidth
                + ", mHeight=" + mHeight
                + ", mOffset=" + mOffset
                + '}';
    }
}
