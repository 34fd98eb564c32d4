/*
 * Plain mutable width and height pair; the no-argument constructor leaves both at 0, and toString
 * prints width before height.
 */
package com.oplus.tbluniformeditor.meicam.bean;

public class NveSize {

    private int mHeight;
    private int mWidth;

    public NveSize() {
    }

    /**
     * The arguments come width first, then height.
     */
    public NveSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        return "NveSize{"
                + "mWidth=" + mWidth
                + ", mHeight=" + mHeight
                + '}';
    }
}
