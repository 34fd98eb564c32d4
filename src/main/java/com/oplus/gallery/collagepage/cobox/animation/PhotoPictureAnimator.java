/*
 * Animates a photo's resting position and a floating copy of it, each with its own PointSmoother
 * and LinearSmoother for alpha. compute advances all four smoothers, and setFloatingStyle chooses
 * which of the two fades in.
 */
package com.oplus.gallery.collagepage.cobox.animation;

import com.oplus.gallery.standard_lib.ui.view.anim.LinearSmoother;
import com.oplus.gallery.standard_lib.ui.view.anim.PointSmoother;

public class PhotoPictureAnimator extends Animator {
    public LinearSmoother mOriginalAlphaSmoother = null;

    public LinearSmoother mFloatingAlphaSmoother = null;

    public PointSmoother mCurrentPositionSmoother = null;

    public PointSmoother mFloatingPositionSmoother = null;

    public PhotoPictureAnimator() {
        mOriginalAlphaSmoother = new LinearSmoother();
        mFloatingAlphaSmoother = new LinearSmoother();
        mCurrentPositionSmoother = new PointSmoother(0.3f, 0.01f);
        mFloatingPositionSmoother = new PointSmoother(0.2f, 0.001f);
        mOriginalAlphaSmoother.setDuration(100);
        mFloatingAlphaSmoother.setDuration(100);
        // Starts in the non-floating style, with an original alpha target of 1 and a floating
        // alpha target of 0.
        setFloatingStyle(false);
    }

    @Override
    public boolean compute() {
        boolean computed = false;
        computed |= mOriginalAlphaSmoother.compute();
        computed |= mFloatingAlphaSmoother.compute();
        computed |= mCurrentPositionSmoother.smooth();
        computed |= mFloatingPositionSmoother.smooth();
        return computed;
    }

    public float getCurrentX() {
        return mCurrentPositionSmoother.getCurrentValueX();
    }

    public float getCurrentY() {
        return mCurrentPositionSmoother.getCurrentValueY();
    }

    public float getFloatingAlpha() {
        return mFloatingAlphaSmoother.getCurrentValue();
    }

    public float getFloatingX() {
        return mFloatingPositionSmoother.getCurrentValueX();
    }

    public float getFloatingY() {
        return mFloatingPositionSmoother.getCurrentValueY();
    }

    public float getOrignalAlpha() {
        return mOriginalAlphaSmoother.getCurrentValue();
    }

    public void jumpTo(float x, float y) {
        // Forces the smoother to the point. moveTo below only sets the target and leaves the glide
        // to compute.
        mCurrentPositionSmoother.setDestinationValue(x, y);
        mCurrentPositionSmoother.forceFinish();
    }

    public void moveTo(float x, float y) {
        mCurrentPositionSmoother.setDestinationValue(x, y);
    }

    public void floatTo(float x, float y) {
        mFloatingPositionSmoother.setDestinationValue(x, y);
    }

    public void setFloatingStyle(boolean floating) {
        // Only alpha targets are set here. Positions are untouched, so the floating copy keeps the
        // last point given to floatTo.
        if (floating) {
            mOriginalAlphaSmoother.setDestinationValue(0f);
            mFloatingAlphaSmoother.setDestinationValue(0.5019608f);
        } else {
            mOriginalAlphaSmoother.setDestinationValue(1f);
            mFloatingAlphaSmoother.setDestinationValue(0f);
        }
    }

    @Override
    public void identity() {
    }
}
