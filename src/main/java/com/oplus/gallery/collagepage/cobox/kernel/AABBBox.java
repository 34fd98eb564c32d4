/*
 * Computes the axis-aligned bounding box of a transformed rectangle. update places the rectangle's
 * four corners at the local origin and maps them through a matrix, and the min and max getters
 * read the result back from corners. Until the first update corners is all zeros, so getAABBRect
 * returns an empty rect at the origin.
 */
package com.oplus.gallery.collagepage.cobox.kernel;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;

public class AABBBox {
    public float mLTx = 0.0f;
    public float mLTy = 0.0f;
    public float mLBx = 0.0f;
    public float mLBy = 0.0f;
    public float mRTx = 0.0f;
    public float mRTy = 0.0f;
    public float mRBx = 0.0f;
    public float mRBy = 0.0f;
    public Transform transform = null;
    /**
     * Interleaved x,y pairs in the order left-top, left-bottom, right-top, right-bottom; even
     * indices are x and odd indices are y, which the min and max getters rely on.
     */
    public float[] corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public AABBBox(Transform transform) {
        this.transform = transform;
        resetBox();
    }

    public final void resetBox() {
        mLTx = 0.0f;
        mLTy = 0.0f;
        mLBx = 0.0f;
        mLBy = transform.getHeight();
        mRTx = transform.getWidth();
        mRTy = 0.0f;
        mRBx = transform.getWidth();
        mRBy = transform.getHeight();
    }

    public RectF getAABBRect() {
        float left = getMinX();
        float top = getMinY();
        float right = getMaxX();
        float bottom = getMaxY();
        RectF rectF = new RectF(left, top, right, bottom);
        return rectF;
    }

    public final float getMaxX() {
        float retVal = Math.max(corners[0], Math.max(corners[2], Math.max(corners[4], corners[6])));
        return retVal;
    }

    public final float getMaxY() {
        float retVal = Math.max(corners[1], Math.max(corners[3], Math.max(corners[5], corners[7])));
        return retVal;
    }

    public final float getMinX() {
        float retVal = Math.min(corners[0], Math.min(corners[2], Math.min(corners[4], corners[6])));
        return retVal;
    }

    public final float getMinY() {
        float retVal = Math.min(corners[1], Math.min(corners[3], Math.min(corners[5], corners[7])));
        return retVal;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("AABBBox(l:%f, t:%f, r:%f, b:%f)", getMinX(), getMinY(), getMaxX(), getMaxY());
    }

    /**
     * The box is sized from the owning transform's width and height. For example, width 100,
     * height 50 and a 90-degree rotation about the origin map the corners to (0,0), (-50,0),
     * (0,100) and (-50,100), giving l -50, t 0, r 0, b 100.
     */
    public void update(Matrix matrix) {
        resetBox();
        corners = new float[]{mLTx, mLTy, mLBx, mLBy, mRTx, mRTy, mRBx, mRBy};
        matrix.mapPoints(corners);
    }

    /**
     * Only right minus left and bottom minus top are used; the rectangle still starts at the local
     * origin, so any offset has to come from the matrix.
     */
    public void update(Matrix matrix, float left, float top, float right, float bottom) {
        float dW = right - left;
        float dH = bottom - top;
        mLTx = 0.0f;
        mLTy = 0.0f;
        mLBx = 0.0f;
        mLBy = dH;
        mRTx = dW;
        mRTy = 0.0f;
        mRBx = dW;
        mRBy = dH;
        corners = new float[]{0, 0, 0, dH, dW, 0, dW, dH};
        matrix.mapPoints(corners);
    }
}
