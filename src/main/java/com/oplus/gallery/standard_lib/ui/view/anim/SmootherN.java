package com.oplus.gallery.standard_lib.ui.view.anim;

import com.oplus.aiunit.vision.CommonUtils2;

/**
 * Use [setCurrentValue] and [setDestinationValue] to control.
 * [getCurrentValue] to get value that per frame instance.
 *
 * @param n is the value that number.
 * @param factor is the factor.
 * @param error is the deviation.
 *
 */
@SuppressWarnings("PMD.AvoidUsingHardCodedIP")
public class SmootherN {
    /**
     * Rate at which the current value approaches the destination value per step.
     */
    public final float factor;

    /**
     * Stop when to close destination value.
     */
    public final float error;

    /**
     * currentValues is the current array, use it to render.
     */
    public float[] currentValues = null;

    /**
     * destinationValues is the destination, currentValues is follower of destinationValues.
     */
    public float[] destinationValues = null;

    /**
     * nextValues is compute the next array.
     */
    public float[] nextValues = null;

    /**
     * bypassed is means the animations not enable.
     */
    public boolean bypassed = false;

    /**
     * Constructor of SmootherN.
     *
     * @param n is the value that number.
     * @param factor is the factor, the rate at which the current value approaches the destination value.
     * @param error is the deviation. Stop when to close destination value.
     */
    public SmootherN(int n, float factor, float error) {
        // n must not be negative. Every value starts at 0.
        currentValues = new float[n];
        destinationValues = new float[n];
        nextValues = new float[n];
        this.factor = factor;
        this.error = error;
    }

    /**
     * the current value same to destinationValues.
     */
    public void forceFinish() {
        // bypassed is left as it is. Later smooth calls start from the destination.
        for (int i = 0, size = currentValues.length; i < size; ++i) {
            currentValues[i] = destinationValues[i];
        }
    }

    /**
     * Get current value of index.
     * @param index subscript.
     * @return current value of index.
     */
    public float getCurrentValue(int index) {
        return currentValues[index];
    }

    /**
     * Get destination values of index.
     * @param index subscript.
     * @return destination values of index.
     */
    public float getDestinationValue(int index) {
        return destinationValues[index];
    }

    /**
     * getError.
     * @return current Error.
     */
    public final float getError() {
        return this.error;
    }

    /**
     * Gets factor.
     * @return current factor.
     */
    public final float getFactor() {
        return this.factor;
    }

    /**
     * getBypassed will getter bypassed's value.
     * @return value of bypassed.
     */
    public boolean isBypassed() {
        return bypassed;
    }

    /**
     * setBypassed will setter bypassed's value.
     * @param value is that when want to set.
     */
    public void setBypassed(boolean value) {
        this.bypassed = value;
    }

    /**
     * set current value of index.
     * @param index subscript.
     * @param value current value of index.
     */
    public void setCurrentValue(int index, float value) {
        currentValues[index] = value;
    }

    /**
     * set destination value of index.
     * @param index subscript.
     * @param value destination value of index.
     */
    public void setDestinationValue(int index, float value) {
        destinationValues[index] = value;
    }

    /**
     * Call in per frames, smooth value return false.
     * @return true if you want to continue, because the value is non-zero.
     */
    @SuppressWarnings("PMD.UnnecessaryParentheses")
    public boolean smooth() {
        // Bypass copies the destinations and reports done without stepping.
        if (bypassed) {
            for (int i = 0, size = currentValues.length; i < size; ++i) {
                currentValues[i] = destinationValues[i];
            }
            return false;
        }

        float residual = 0;
        boolean allEqual = true;
        // Each step closes the fraction factor of the remaining gap. Example: factor 0.5, current
        // 0 and destination 10 give 5, 7.5, 8.75; factor 1 lands in one step.
        for (int i = 0, size = currentValues.length; i < size; ++i) {
            /*anchor:(current)*(x)----------->(dest)*/
            nextValues[i] = currentValues[i] + (destinationValues[i] - currentValues[i]) * factor;
            // allEqual stays true only if no value moved. That happens with factor 0, with a gap
            // too small for a float step, or with n of 0.
            allEqual = allEqual && (currentValues[i] == nextValues[i]);
            currentValues[i] = nextValues[i];
            residual = CommonUtils2.absDiffOffset(destinationValues[i],
                    currentValues[i], residual);
        }
        // Stopping here does not snap to the destination, so current values can stay slightly off.
        if (allEqual) {
            return false;
        }
        // True means call again next frame. Otherwise every value is snapped onto its destination
        // before reporting done.
        if (Math.abs(residual) > error) {
            return true;
        } else {
            for (int i = 0, size = currentValues.length; i < size; ++i) {
                currentValues[i] = destinationValues[i];
            }
            return false;
        }
    }

    /**
     * setCurrentValue with vararg.
     * @param args variable number of arguments.
     */
    public void setCurrentValue(float... args) {
        // Only as many values as both lengths allow are copied. Extra arguments are ignored, and
        // the remaining entries keep their values.
        int max = args.length < currentValues.length
                ? args.length : currentValues.length;
        for (int i = 0; i < max; ++i) {
            currentValues[i] = args[i];
        }
    }

    /**
     * setDestinationValue with vararg.
     * @param args variable number of arguments.
     */
    public void setDestinationValue(float... args) {
        // The same rule as setCurrentValue applies: extra arguments are ignored and the remaining
        // destinations are unchanged.
        int max = args.length < destinationValues.length
                ? args.length : destinationValues.length;
        for (int i = 0; i < max; ++i) {
            destinationValues[i] = args[i];
        }
    }
}
