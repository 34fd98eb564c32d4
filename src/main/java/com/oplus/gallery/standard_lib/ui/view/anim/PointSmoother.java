package com.oplus.gallery.standard_lib.ui.view.anim;

/**
 * A point (x, y) that follows its destination frame by frame, like {@link Smoother} for two values.
 */
public class PointSmoother {
    private static final int X = 0;
    private static final int Y = 1;
    private final SmootherN values;

    /**
     * @param factor rate at which the current point approaches the destination per step.
     * @param error  stop when the current point is this close to the destination (summed over x and y).
     */
    public PointSmoother(float factor, float error) {
        values = new SmootherN(2, factor, error);
    }

    public float getCurrentValueX() {
        return values.getCurrentValue(X);
    }

    public float getCurrentValueY() {
        return values.getCurrentValue(Y);
    }

    public void setCurrentValue(float x, float y) {
        values.setCurrentValue(X, x);
        values.setCurrentValue(Y, y);
    }

    public float getDestinationValueX() {
        return values.getDestinationValue(X);
    }

    public float getDestinationValueY() {
        return values.getDestinationValue(Y);
    }

    public void setDestinationValue(float x, float y) {
        values.setDestinationValue(X, x);
        values.setDestinationValue(Y, y);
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

    public void setBypassed(boolean bypassed) {
        values.setBypassed(bypassed);
    }

    public void forceFinish() {
        values.forceFinish();
    }

    /**
     * @return true while the point still moves, so another frame is needed.
     */
    public boolean smooth() {
        return values.smooth();
    }
}
