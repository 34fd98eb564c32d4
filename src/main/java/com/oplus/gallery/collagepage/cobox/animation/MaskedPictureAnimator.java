/*
 * Keeps a picture's transform inside a mask as a saved matrix plus the translate, scale, rotation
 * and pivot of the gesture in progress, and fades its alpha between 0 and 255. Each part is
 * written straight into its field when bypassed. Otherwise it sets a smoother target that compute
 * advances and getTransformMatrix reads back. getTransformMatrix composes the saved matrix with
 * the current gesture values. After endScaleAndRotate it bakes the result into the saved matrix
 * and resets the gesture values, so the next gesture builds on the last.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import android.content.Context;
import android.graphics.Matrix;

import com.oplus.gallery.standard_lib.ui.view.anim.LinearSmoother;
import com.oplus.gallery.standard_lib.ui.view.anim.Smoother;
import com.oplus.gallery.standard_lib.ui.view.anim.PointSmoother;

public class MaskedPictureAnimator extends Animator {
    public float mTranslateX = 0.0f;

    public float mTranslateY = 0.0f;

    public float mPivotX = 0.0f;

    public float mPivotY = 0.0f;

    public float mScale = 1.0f;

    public float mRotation = 0.0f;

    public Matrix mTransformMatrix = null;

    public Matrix mSavedMatrix = null;

    public boolean mPendingSave = false;

    public PointSmoother mTranslateSmoother = null;

    public PointSmoother mPivotSmoother = null;

    public Smoother mRotationSmoother = null;

    public Smoother mScaleSmoother = null;

    public LinearSmoother mAlphaSmoother = null;

    public boolean mTranslateBypassed = false;

    public boolean mScaleBypassed = false;

    public boolean mRotationBypassed = false;

    public boolean mPivotBypassed = false;

    public boolean mVisible = false;

    public boolean mDebuted = false;

    public MaskedPictureAnimator(Context context) {
        mTransformMatrix = new Matrix();
        mSavedMatrix = new Matrix();
        mAlphaSmoother = new LinearSmoother();
        // Every part starts bypassed and the picture starts visible, so gestures apply at once and
        // the alpha starts finished at 255.
        mVisible = mTranslateBypassed = mScaleBypassed = mRotationBypassed = mPivotBypassed = true;
        mAlphaSmoother.setBypassed(false);
        mAlphaSmoother.setDuration(100);
        mAlphaSmoother.setSourceValue(0f);
        mAlphaSmoother.setDestinationValue(mVisible ? 255f : 0f);
        mAlphaSmoother.forceFinish();
        mTranslateSmoother = new PointSmoother(0.3f, 0.01f);
        mTranslateSmoother.setBypassed(mTranslateBypassed);
        mScaleSmoother = new Smoother(0.3f, 0.001f);
        mScaleSmoother.setBypassed(mScaleBypassed);
        mScaleSmoother.setDestinationValue(1.0f);
        mScaleSmoother.forceFinish();
        mRotationSmoother = new Smoother(0.3f, 0.001f);
        mRotationSmoother.setBypassed(mRotationBypassed);
        mPivotSmoother = new PointSmoother(0.5f, 0.001f);
        mPivotSmoother.setBypassed(mPivotBypassed);
        mTransformMatrix.reset();
        mSavedMatrix.reset();
        // reset runs after the bypass flags are set. With every part bypassed it only zeroes the
        // fields and leaves the smoothers alone.
        reset();
    }

    public int getAlpha() {
        // The smoother value is truncated, e.g. 254.7 becomes 254.
        return (int) mAlphaSmoother.getCurrentValue();
    }

    public int getDestinationAlpha() {
        return (int) mAlphaSmoother.getDestinationValue();
    }

    @Override
    public boolean compute() {
        boolean computed = false;
        // The or-assignments do not short-circuit, so every smoother advances each frame even
        // after one reports true.
        computed |= mAlphaSmoother.compute();
        computed |= mScaleSmoother.smooth();
        computed |= mRotationSmoother.smooth();
        computed |= mTranslateSmoother.smooth();
        computed |= mPivotSmoother.smooth();
        return computed;
    }

    public void forceHidePhoto() {
        mAlphaSmoother.setDestinationValue(0f);
        mAlphaSmoother.forceFinish();
    }

    public void forceShowPhoto() {
        mAlphaSmoother.setDestinationValue(255f);
        mAlphaSmoother.forceFinish();
    }

    public void showPhoto() {
        mAlphaSmoother.setDestinationValue(255f);
        mAlphaSmoother.start();
    }

    public void hidePhoto() {
        mAlphaSmoother.setDestinationValue(0f);
        mAlphaSmoother.start();
    }

    public final void debut() {
        if (!mDebuted) {
            mAlphaSmoother.setDestinationValue(255f);
            mAlphaSmoother.start();
            mDebuted = true;
        }
    }

    public Matrix getTransformMatrix() {
        // Order: start from the saved matrix, then translate, then scale and rotate about the
        // pivot. For example, with an identity saved matrix, translate (10, 0) and scale 2 about
        // (0, 0), the point (5, 0) moves to (15, 0) and then to (30, 0).
        mTransformMatrix.reset();
        mTransformMatrix.postConcat(mSavedMatrix);
        if (!mTranslateBypassed) {
            mTranslateX = mTranslateSmoother.getCurrentValueX();
            mTranslateY = mTranslateSmoother.getCurrentValueY();
        }
        if (!mRotationBypassed) {
            mRotation = mRotationSmoother.getCurrentValue();
        }
        if (!mScaleBypassed) {
            mScale = mScaleSmoother.getCurrentValue();
        }
        if (!mPivotBypassed) {
            mPivotX = mPivotSmoother.getCurrentValueX();
            mPivotY = mPivotSmoother.getCurrentValueY();
        }
        mTransformMatrix.postTranslate(mTranslateX, mTranslateY);
        mTransformMatrix.postScale(mScale, mScale, mPivotX, mPivotY);
        mTransformMatrix.postRotate(mRotation, mPivotX, mPivotY);
        // A pending save is consumed on the first read after endScaleAndRotate. The gesture's
        // final matrix becomes the new base and the gesture values return to identity.
        if (mPendingSave) {
            mSavedMatrix.set(mTransformMatrix);
            reset();
            mPendingSave = false;
        }
        return mTransformMatrix;
    }

    public void reset() {
        // Only the gesture values are cleared and the saved matrix is kept. Smoothers in use are
        // forced to the same values so they do not animate back.
        mTranslateX = 0.0f;
        mTranslateY = 0.0f;
        mRotation = 0;
        mScale = 1.0f;
        mPivotX = 0;
        mPivotY = 0;
        if (!mTranslateBypassed) {
            mTranslateSmoother.setDestinationValue(0, 0);
            mTranslateSmoother.forceFinish();
        }
        if (!mRotationBypassed) {
            mRotationSmoother.setDestinationValue(mRotation);
            mRotationSmoother.forceFinish();
        }
        if (!mScaleBypassed) {
            mScaleSmoother.setDestinationValue(mScale);
            mScaleSmoother.forceFinish();
        }
        if (!mPivotBypassed) {
            mPivotSmoother.setDestinationValue(mPivotX, mPivotY);
            mPivotSmoother.forceFinish();
        }
    }

    public void snapback() {
        // The saved matrix is cleared last. With bypassed parts, the next getTransformMatrix
        // therefore gives identity, discarding every earlier gesture.
        mSavedMatrix.set(mTransformMatrix);
        reset();
        mSavedMatrix.reset();
    }

    public void scroll(float dx, float dy) {
        // With a smoother, the target is measured from mTranslateX, which only refreshes in
        // getTransformMatrix. Several scrolls between two matrix reads therefore aim from the same
        // base instead of adding up.
        if (mTranslateBypassed) {
            mTranslateX += dx;
            mTranslateY += dy;
        } else {
            mTranslateSmoother.setDestinationValue(mTranslateX + dx, mTranslateY + dy);
        }
    }

    public void offset(float dx, float dy) {
        // Unlike scroll, the smoother is forced to the target, so the move shows on the next
        // matrix read with no animation.
        if (mTranslateBypassed) {
            mTranslateX += dx;
            mTranslateY += dy;
        } else {
            mTranslateSmoother.setDestinationValue(mTranslateX + dx, mTranslateY + dy);
            mTranslateSmoother.forceFinish();
        }
    }

    public void scaleAndRotate(float pivotX, float pivotY, float rotation, float scale) {
        // Values are absolute for the gesture in progress, applied on top of the saved matrix. Any
        // pending save is cancelled so an ongoing gesture is not baked in early.
        if (mRotationBypassed) {
            mRotation = rotation;
        } else {
            mRotationSmoother.setDestinationValue(rotation);
        }
        if (mScaleBypassed) {
            mScale = scale;
        } else {
            mScaleSmoother.setDestinationValue(scale);
        }
        if (mPivotBypassed) {
            mPivotX = pivotX;
            mPivotY = pivotY;
        } else {
            mPivotSmoother.setDestinationValue(pivotX, pivotY);
        }
        mPendingSave = false;
    }

    public void endScaleAndRotate(float pivotX, float pivotY, float rotation, float scale) {
        // Only marks a save and does not read the arguments. The matrix that gets baked is built
        // from the last scaleAndRotate values.
        mPendingSave = true;
    }

    @Override
    public void identity() {
        // Unlike reset, this also clears the saved matrix, returning the picture to its
        // untransformed state.
        if (mTransformMatrix != null) {
            mTransformMatrix.reset();
        }
        if (mSavedMatrix != null) {
            mSavedMatrix.reset();
        }
        reset();
    }
}
