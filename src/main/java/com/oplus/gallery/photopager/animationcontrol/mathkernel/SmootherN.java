/*
 * Moves an array of float values toward a matching array of targets in fixed-fraction steps, one
 * step per smooth() call. Callers set destinationValues, and optionally currentValues, then call
 * smooth() repeatedly while it returns true. forceFinish() and the bypass flag both jump straight
 * to the targets. The three arrays share one length fixed at construction, and scratch is a reused
 * per-step buffer.
 */
package com.oplus.gallery.photopager.animationcontrol.mathkernel;

import com.oplus.aiunit.vision.CommonUtils2;

public class SmootherN {
    /**
     * Fraction of the remaining gap covered per step, while error is the threshold below which
     * smooth() snaps to the destination.
     */
    public float factor = 0.1f;
    public float error = 0.01f;
    public float[] currentValues;
    public float[] destinationValues;
    public float[] scratch;
    /**
     * When true, smooth() copies destinations over current values in one call instead of easing
     * toward them.
     */
    public boolean bypassed = false;

    public SmootherN(int dim) {
        currentValues = new float[dim];
        destinationValues = new float[dim];
        scratch = new float[dim];
    }

    public SmootherN(int dim, float factor, float error) {
        currentValues = new float[dim];
        destinationValues = new float[dim];
        scratch = new float[dim];
        this.factor = factor;
        this.error = error;
    }

    public void forceFinish() {
        for (int i = 0, len = currentValues.length; i < len; i++) {
            currentValues[i] = destinationValues[i];
        }
    }

    public float getCurrentValue(int i) {
        return currentValues[i];
    }

    public float getDestinationValue(int i) {
        return destinationValues[i];
    }

    public final float getError() {
        return error;
    }

    public void setCurrentValue(int i, float val) {
        currentValues[i] = val;
    }

    public void setCurrentValue(float... vals) {
        // Copies only as many values as both arrays hold, so extra arguments are ignored and
        // trailing current values keep their old contents.
        int len = ((vals.length < currentValues.length) ? vals.length : currentValues.length);
        for (int i = 0; i < len; i++) {
            currentValues[i] = vals[i];
        }
    }

    public void setDestinationValue(int i, float val) {
        destinationValues[i] = val;
    }

    public void setDestinationValue(float... vals) {
        int len = ((vals.length < destinationValues.length) ? vals.length : destinationValues.length);
        for (int i = 0; i < len; i++) {
            destinationValues[i] = vals[i];
        }
    }

    public final float getFactor() {
        return factor;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    public void setBypassed(boolean bypassed) {
        this.bypassed = bypassed;
    }

    /**
     * Advances one step and returns true only while more steps are needed; false means finished,
     * bypassed or unchanged.
     */
    public boolean smooth() {

        if (bypassed) {
            int len = currentValues.length;
            for (int i = 0; i < len; i++) {
                currentValues[i] = destinationValues[i];
            }
            return false;
        } else {
            float maxOffset = 0;
            boolean isEqual = true;

            for (int i = 0, len = currentValues.length; i < len; i++) {
                /*
                 * Calculate the scratch value for this current-destination
                 * value, added to the current value, this brings the current
                 * value closer to the destination, using the factor.
                 */
                scratch[i] = currentValues[i] + (destinationValues[i] - currentValues[i]) * getFactor();
                // isEqual stays true only if no component moved, which happens when current
                // already equals destination or the step is lost to float rounding; with factor
                // 0.1, a value at 0 heading to 10 moves to 1, then 1.9, then 2.71.
                isEqual &= currentValues[i] == scratch[i];
                currentValues[i] = scratch[i];
                // maxOffset is folded from every destination/current pair through absDiffOffset
                // after the update, so the threshold test below sees post-step values.
                maxOffset = CommonUtils2.absDiffOffset(destinationValues[i], currentValues[i], maxOffset);
            }
            //If nothing has changed, don't invalidate
            if (isEqual) {
                // Returns false here without the snap below, leaving current values exactly as the
                // step left them.
                return false;
            }
            if (Math.abs(maxOffset) > getError()) {
                return true;
            } else {
                // Within error, every component is set to its destination so the final call leaves
                // them exact.
                for (int i = 0, len = currentValues.length; i < len; i++) {
                    currentValues[i] = destinationValues[i];
                }
                return false;
            }
        }
    }
}
