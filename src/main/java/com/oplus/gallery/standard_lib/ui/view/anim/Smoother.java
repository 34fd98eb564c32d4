package com.oplus.gallery.standard_lib.ui.view.anim;

/**
 * One value that follows its destination frame by frame: each {@link #smooth()} closes the fraction factor of
 * the remaining gap, and the value snaps onto the destination once within error.
 * Use {@link #setDestinationValue(float)} to move it and {@link #getCurrentValue()} to draw it.
 */
public class Smoother {
    private final SmootherN values;

    /**
     * @param factor rate at which the current value approaches the destination per step.
     * @param error  stop when the current value is this close to the destination.
     */
    public Smoother(float factor, float error) {
        values = new SmootherN(1, factor, error);
    }

    public float getCurrentValue() {
        return values.getCurrentValue(0);
    }

    public void setCurrentValue(float value) {
        values.setCurrentValue(0, value);
    }

    public float getDestinationValue() {
        return values.getDestinationValue(0);
    }

    public void setDestinationValue(float value) {
        values.setDestinationValue(0, value);
    }

    public final float getFactor() {
        return values.getFactor();
    }

    public final float getError() {
        return values.getError();
    }

    public boolean isBypassed() {
        return values.isBypassed();
    }

    /**
     * A bypassed smoother jumps to its destination on the next {@link #smooth()}.
     */
    public void setBypassed(boolean bypassed) {
        values.setBypassed(bypassed);
    }

    /**
     * The current value becomes the destination.
     */
    public void forceFinish() {
        values.forceFinish();
    }

    /**
     * Call once per frame.
     *
     * @return true while the value still moves, so another frame is needed.
     */
    public boolean smooth() {
        return values.smooth();
    }
}
