/*
 * Runs a frame-counted interpolation from a source value to a destination value on top of
 * StepAnimator. Each compute() turns currentFrames/totalFrames, clamped to 0..1, into progress
 * through a linear interpolator. It writes currentValue through LogTextBuilderUtils.scaledDelta,
 * then advances one frame while frames remain. A new destination rebases the source onto the
 * current value, and forceFinish snaps straight to the destination.
 */
package com.oplus.gallery.standard_lib.ui.view.anim;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 线性平滑动画.
 *
 */

public class LinearSmoother extends StepAnimator {

    public float currentValue = 0.0f;
    public float sourceValue = 0.0f;
    public float destinationValue = 0.0f;

    public Interpolator interpolator = null;

    public LinearSmoother() {
        super();

        interpolator = new LinearInterpolator();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public float getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(float sourceValue) {
        this.sourceValue = sourceValue;
        // Moves the current value to the new source too, so a later setDestinationValue starts its
        // path from here.
        this.currentValue = sourceValue;
    }

    public float getDestinationValue() {
        return destinationValue;
    }

    public void setDestinationValue(float destinationValue) {
        // Rebasing the source onto the current value keeps a mid-animation retarget from jumping
        // back to the old start; the frame count is not reset here.
        this.sourceValue = this.currentValue;

        this.destinationValue = destinationValue;
    }

    @Override
    public boolean compute() {
        long totalFrames = getFrames();
        long currentFrames = getCurrentFrames();
        // The long frame counts are cast before dividing, so frame 3 of 12 gives p = 0.25 instead
        // of integer 0.
        float p = (float) currentFrames / totalFrames;
        if (p > 1) {
            p = 1.0f;
        } else if (p < 0) {
            p = 0.0f;
        }
        float computedP = interpolator.getInterpolation(p);
        currentValue = LogTextBuilderUtils.scaledDelta(destinationValue, sourceValue, computedP, sourceValue);
        // The value for this frame is written before the check, so the final call still updates
        // currentValue and then returns false.
        boolean changed = hasNextFrames();
        if (changed) {
            nextFrames();
        }
        return changed;
    }

    @Override
    public void forceFinish() {
        super.forceFinish();

        // The base finish runs first, then the value is set to the destination rather than left at
        // the last computed frame.
        this.currentValue = destinationValue;
    }

}
