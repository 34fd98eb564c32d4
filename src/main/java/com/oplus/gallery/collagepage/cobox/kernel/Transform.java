/*
 * Describes a node's bounds, rotation, scale, alpha, depth and alignment flags, and builds the
 * matrices that place it. computeTransformMatrix builds the local matrix. computeRenderMatrix
 * appends the parent chain's matrix from generateGlobalTransformMatrix and stores the result in
 * mRenderMatrix. updateAABBBox and unprojectToOrginal read whatever mRenderMatrix last held, so
 * after the transform changes they should follow a computeRenderMatrix call.
 */
package com.oplus.gallery.collagepage.cobox.kernel;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class Transform {
    public static final int HIDE_ALPHA = 0;
    /**
     * Horizontal and vertical alignment flags use separate bits (1, 2, 4, 8), so
     * getAlignParentFlags can OR the two fields without overlap.
     */
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_NONE = 0;
    public static final int MATCH_PARENT = -2;
    public static final int SHOW_ALPHA = 255;
    public static final int VERICAL_BOTTOM = 8;
    public static final int VERICAL_TOP = 4;
    public static final int VERICAL_NONE = 0;
    public static final int WRAP_CONTENT = -1;
    public int mAlpha = 255;
    public float mRotate = 0.0f;
    public float mScale = 1.0f;
    public int mDepth = 0;
    public PointF mPivot = new PointF();
    public RectF mPadding = new RectF();
    public RectF mMargin = new RectF();
    /**
     * The node's bounds rather than an offset: left and top give the position, and width and
     * height are right minus left and bottom minus top.
     */
    public RectF mTranslate = new RectF();
    public Matrix mMatrix = new Matrix();
    /**
     * Null for a root; both computeRenderMatrix overloads dereference it without a check, so it
     * must be set before either is called.
     */
    public Transform mParentTransform = null;
    /**
     * Result of the last computeRenderMatrix, returned by reference; the AABB box and
     * unprojectToOrginal read it.
     */
    public Matrix mRenderMatrix = new Matrix();
    public AABBBox mAABBBox = null;
    public int mVerticalAlign = VERICAL_NONE;
    public int mHorizontalAlign = HORIZONTAL_NONE;

    public Transform() {
        mMatrix.reset();
        // Field initializers have already run, so the box's resetBox reads an empty mTranslate and
        // starts at zero size.
        mAABBBox = new AABBBox(this);
    }

    public Matrix computeRenderMatrix() {
        Matrix transformMatrix = computeTransformMatrix();
        mRenderMatrix.set(transformMatrix);
        Transform parentTransform = mParentTransform;
        Matrix parentGloabelMatrix = parentTransform.generateGlobalTransformMatrix();
        mRenderMatrix.postConcat(parentGloabelMatrix);
        return mRenderMatrix;
    }

    /**
     * Translation is divided by mScale because the scale is applied last. With left 20, top 10,
     * scale 2, rotate 0 and pivot (0,0), the translate is (10,5) and the scale doubles it back to
     * (20,10); a pivot away from the origin also shifts the result. The returned matrix is mMatrix
     * itself, rebuilt from reset on every call.
     */
    public Matrix computeTransformMatrix() {
        mMatrix.reset();
        Matrix matrix = mMatrix;
        RectF rectF = mTranslate;
        float f = rectF.left;
        float f2 = mScale;
        matrix.postTranslate(f / f2, rectF.top / f2);
        mMatrix.postRotate(mRotate);
        Matrix matrix2 = mMatrix;
        float f3 = mScale;
        PointF pointF = mPivot;
        matrix2.postScale(f3, f3, pointF.x, pointF.y);
        return mMatrix;
    }

    /**
     * Copies alpha, rotation, scale, depth, padding, bounds and both matrices into new objects, so
     * later edits to from do not reach this transform. Margin, pivot, parent, alignment flags and
     * the AABB box are left unchanged.
     */
    public void concat(Transform from) {
        mAlpha = from.mAlpha;
        mRotate = from.mRotate;
        mScale = from.mScale;
        mDepth = from.mDepth;
        mPadding = new RectF(from.mPadding);
        mTranslate = new RectF(from.mTranslate);
        mMatrix = new Matrix(from.mMatrix);
        mRenderMatrix = new Matrix(from.mRenderMatrix);
    }

    /**
     * Scales, then rotates, about the center of mTranslate, and translates by left and top
     * multiplied by the scale. It then applies each ancestor's matrix by recursion up
     * mParentTransform, so the chain must end in a transform without a parent. A new Matrix is
     * returned on each call.
     */
    public Matrix generateGlobalTransformMatrix() {
        float cx = mTranslate.centerX();
        float cy = mTranslate.centerY();
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(mScale, mScale, cx, cy);
        matrix.postRotate(mRotate, cx, cy);
        RectF rectF = mTranslate;
        float l = rectF.left * mScale;
        float t = rectF.top * mScale;
        matrix.postTranslate(l, t);
        if (mParentTransform != null) {
            Transform transform = mParentTransform;
            Matrix parentMatrix = transform.generateGlobalTransformMatrix();
            matrix.postConcat(parentMatrix);
        }
        return matrix;
    }

    public Matrix generateTransformMatrix() {
        float cx = mTranslate.centerX();
        float cy = mTranslate.centerY();
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(mScale, mScale, cx, cy);
        matrix.postRotate(mRotate, cx, cy);
        RectF rectF = mTranslate;
        float l = rectF.left * mScale;
        float t = rectF.top * mScale;
        matrix.postTranslate(l, t);
        return matrix;
    }

    public RectF getAABBBox() {
        return mAABBBox.getAABBRect();
    }

    /**
     * For example, left alignment combined with top alignment returns 1 | 4 = 5.
     */
    public final int getAlignParentFlags() {
        int i = mHorizontalAlign;
        int i2 = mVerticalAlign;
        return i | i2;
    }

    public final int getAlpha() {
        return mAlpha;
    }

    public final float getBottom() {
        return mTranslate.bottom;
    }

    public final float getCenterX() {
        return mTranslate.centerX();
    }

    public final float getCenterY() {
        return mTranslate.centerY();
    }

    public final int getDepth() {
        return mDepth;
    }

    public final float getHeight() {
        return mTranslate.height();
    }

    public final int getHorizontalAlignParentFlags() {
        return mHorizontalAlign;
    }

    public final float getLeft() {
        return mTranslate.left;
    }

    public final float getMarginBottom() {
        return mMargin.bottom;
    }

    public final float getMarginLeft() {
        return mMargin.left;
    }

    public final float getMarginRight() {
        return mMargin.right;
    }

    public final float getMarginTop() {
        return mMargin.top;
    }

    public final float getPaddingBottom() {
        return mPadding.bottom;
    }

    public final float getPaddingLeft() {
        return mPadding.left;
    }

    public final float getPaddingRight() {
        return mPadding.right;
    }

    public final float getPaddingTop() {
        return mPadding.top;
    }

    public final float getRight() {
        return mTranslate.right;
    }

    public final float getRotate() {
        return mRotate;
    }

    public final float getScale() {
        return mScale;
    }

    public final float getTop() {
        return mTranslate.top;
    }

    /**
     * Returns the live bounds, so changes made through it move or resize the transform.
     */
    public RectF getTranslateRect() {
        return mTranslate;
    }

    public final int getVerticalAlignParentFlags() {
        return mVerticalAlign;
    }

    public final float getWidth() {
        return mTranslate.width();
    }

    public final void setAlignParentBottom(boolean verical) {
        if (verical) {
            mVerticalAlign |= VERICAL_BOTTOM;
        } else {
            // XOR with the masked bit clears the bit only when it is set: 12 ^ (12 & 8) = 4
            // removes the bottom flag and keeps top. When the bit is already clear the mask is 0
            // and nothing changes.
            mVerticalAlign ^= mVerticalAlign & VERICAL_BOTTOM;
        }
    }

    public final void setAlignParentLeft(boolean horizontal) {
        if (horizontal) {
            mHorizontalAlign |= HORIZONTAL_LEFT;
        } else {
            mHorizontalAlign ^= mHorizontalAlign & HORIZONTAL_LEFT;
        }
    }

    public final void setAlignParentRight(boolean horizontal) {
        if (horizontal) {
            mHorizontalAlign |= HORIZONTAL_RIGHT;
        } else {
            mHorizontalAlign ^= mHorizontalAlign & HORIZONTAL_RIGHT;
        }
    }

    public final void setAlignParentTop(boolean verical) {
        if (verical) {
            mVerticalAlign |= VERICAL_TOP;
        } else {
            mVerticalAlign ^= mVerticalAlign & VERICAL_TOP;
        }
    }

    public final void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public final void setBottom(float bottom) {
        mTranslate.bottom = bottom;
    }

    public final void setDepth(int depth) {
        mDepth = depth;
    }

    /**
     * Edges are set independently, so moving left without right changes the width: left 10 and
     * right 110 give width 100, and setLeft(30) then leaves width 80.
     */
    public final void setLeft(float left) {
        mTranslate.left = left;
    }

    public final void setMarginBottom(float margin) {
        mMargin.bottom = margin;
    }

    public final void setMarginLeft(float margin) {
        mMargin.left = margin;
    }

    public final void setMarginRight(float margin) {
        mMargin.right = margin;
    }

    public final void setMarginTop(float margin) {
        mMargin.top = margin;
    }

    public final void setPaddingBottom(float padding) {
        mPadding.bottom = padding;
    }

    public final void setPaddingLeft(float padding) {
        mPadding.left = padding;
    }

    public final void setPaddingRight(float padding) {
        mPadding.right = padding;
    }

    public final void setPaddingTop(float padding) {
        mPadding.top = padding;
    }

    public final void setRight(float right) {
        mTranslate.right = right;
    }

    public final void setRotate(float rotate) {
        mRotate = rotate;
    }

    public final void setScale(float scale) {
        mScale = scale;
    }

    public final void setTop(float top) {
        mTranslate.top = top;
    }

    @Override
    public String toString() {
        String infoTemplate = "mTranslate = " + mTranslate + ", mPadding = " + mPadding + ", mRotate = %f, mScale = %f, mAlpha = %d, mDepth = %d";
        return String.format(infoTemplate, mRotate, mScale, mAlpha, mDepth);
    }

    /**
     * Maps a point through the inverse of mRenderMatrix; when that matrix cannot be inverted, for
     * instance at scale 0, the point is returned unchanged.
     */
    public PointF unprojectToOrginal(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.reset();
        if (mRenderMatrix.invert(matrix)) {
            float[] points = new float[]{x, y};
            matrix.mapPoints(points);
            return new PointF(points[0], points[1]);
        }
        return new PointF(x, y);
    }

    public void updateAABBBox() {
        mAABBBox.update(mRenderMatrix);
    }

    /**
     * The box size comes from r - l and b - t rather than from mTranslate.
     */
    public void updateAABBBox(float l, float t, float r, float b) {
        mAABBBox.update(mRenderMatrix, l, t, r, b);
    }

    /**
     * Uses the caller's matrix in place of computeTransformMatrix as the local part; its values
     * are copied into mRenderMatrix, so the argument itself is not kept.
     */
    public Matrix computeRenderMatrix(Matrix renderMatrix) {
        mRenderMatrix.set(renderMatrix);
        Transform parentTransform = mParentTransform;
        Matrix parentGloabelMatrix = parentTransform.generateGlobalTransformMatrix();
        mRenderMatrix.postConcat(parentGloabelMatrix);
        return mRenderMatrix;
    }
}
