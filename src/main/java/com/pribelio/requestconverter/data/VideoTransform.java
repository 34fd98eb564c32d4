/*
 * Holds one mutable set of scale, rotation and horizontal and vertical offset values for a video,
 * read and written through plain getters and setters, with a toString that prints all four.
 */
package com.pribelio.requestconverter.data;

public class VideoTransform {
    /**
     * 等比缩放，1.0是原大小
     */
    private float mScale = 1.0f;
    /**
     * 旋转的角度
     */
    private float mDegree = 0.0f;
    /**
     * 水平方向的偏移
     */
    private float mTransX = 0.0f;
    /**
     * 竖直方向的偏移
     */
    private float mTransY = 0.0f;

    /**
     * Leaves the identity transform: scale 1.0, rotation 0 and both offsets 0.
     */
    public VideoTransform() {
    }

    /**
     * Stores each argument as given with no range check, so a scale of 0 or a negative value is
     * kept.
     */
    public VideoTransform(float scale, float degree, float transX, float transY) {
        this.mScale = scale;
        this.mDegree = degree;
        this.mTransX = transX;
        this.mTransY = transY;
    }

    public float getDegree() {
        return mDegree;
    }

    public float getScale() {
        return mScale;
    }

    public float getTransX() {
        return mTransX;
    }

    /**
     * get mTransY
     *
     * @return mTransY
     */
    public float getTransY() {
        return mTransY;
    }

    public void setDegree(float degree) {
        this.mDegree = degree;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public void setTransX(float transX) {
        this.mTransX = transX;
    }

    /**
     * set mTransY
     *
     * @param transY Input param
     */
    public void setTransY(float transY) {
        this.mTransY = transY;
    }

    @Override
    public String toString() {
        return "VideoTransform{"
                + "mScale=" + mScale
                + ", mDegree=" + mDegree
                + ", mTransX=" + mTransX
                + ", mTransY=" + mTransY
                + '}';
    }
}
