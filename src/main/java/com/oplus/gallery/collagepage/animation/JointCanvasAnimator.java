/*
 * Animates a canvas zoom between a full scale and a reduced one, both relative to a default scale,
 * and reports when a zoom settles. zoomIn and zoomOut only set the Smoother's target. Each compute
 * call advances the smoother, moves the old scale into mPreviousScale and reads the new one, so
 * getDeltaScale gives the change over the latest frame. The pivot is stored for callers and is not
 * used in the scale math.
 */
package com.oplus.gallery.collagepage.animation;

import android.graphics.PointF;

import com.oplus.gallery.collagepage.cobox.animation.Animator;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.standard_lib.ui.view.anim.Smoother;

public class JointCanvasAnimator extends Animator {
    public boolean mZooming = false;

    public boolean mZoomingOut = false;

    public float mDefaultScale = 1.0f;

    public float mPreviousScale = 1.0f;

    public float mCurrentScale = 1.0f;

    public PointF mScalePivot = new PointF();

    public Smoother mScaleSmoother = null;

    public JointCanvasAnimator.OnZoomListener mZoomListener = null;

    public JointCanvasAnimator(Transform transform) {
        mScaleSmoother = new Smoother(0.2f, 0.001f);
        mScaleSmoother.setDestinationValue(1.0f * mDefaultScale);
        // The smoother starts at the default scale and is forced finished, so nothing animates on
        // the first frames.
        mScaleSmoother.forceFinish();
        mCurrentScale = mPreviousScale = 1.0f;
    }

    public final void setDefaultScale(float defaultScale) {
        if (mDefaultScale != defaultScale) {
            mDefaultScale = defaultScale;
            // A changed default snaps the smoother to 1.0 times the new value, which drops any
            // zoomed-out target. An equal value does nothing.
            mScaleSmoother.setDestinationValue(1.0f * mDefaultScale);
            mScaleSmoother.forceFinish();
        }
    }

    public float getDeltaScale() {
        // The change across the latest compute call, e.g. a previous 1.0 and a current 0.95 give
        // -0.05.
        return mCurrentScale - mPreviousScale;
    }

    public final float getCurrentScale() {
        return mCurrentScale;
    }

    public final float getDefaultScale() {
        return mDefaultScale;
    }

    public final PointF getScalePivot() {
        return mScalePivot;
    }

    public void zoomIn() {
        mZoomingOut = false;
        mZooming = true;
        mScaleSmoother.setDestinationValue(1.0f * mDefaultScale);
    }

    public void zoomOut() {
        mZoomingOut = true;
        mZooming = true;
        // With a default scale of 2, the zoomed-out target is 0.618 * 2 = 1.236.
        mScaleSmoother.setDestinationValue(0.618f * mDefaultScale);
    }

    public void setZoomPivot(float x, float y) {
        mScalePivot.x = x;
        mScalePivot.y = y;
    }

    public void setOnZoomListener(JointCanvasAnimator.OnZoomListener listener) {
        mZoomListener = listener;
    }

    @Override
    public boolean compute() {
        boolean computed = false;
        computed |= mScaleSmoother.smooth();
        mPreviousScale = mCurrentScale;
        mCurrentScale = mScaleSmoother.getCurrentValue();
        // A false result from smooth() is taken to mean the scale has settled. The finish callback
        // fires once per zoom because mZooming is cleared here, with or without a listener.
        if (!computed) {
            if (mZooming) {
                if (mZoomListener != null) {
                    if (mZoomingOut) {
                        mZoomListener.onZoomOutFinish();
                    } else {
                        mZoomListener.onZoomInFinish();
                    }
                }
            }
            mZooming = false;
        }
        return computed;
    }

    @Override
    public void identity() {
    }

    public interface OnZoomListener {
        void onZoomInFinish();

        void onZoomOutFinish();
    }
}
