package com.oplus.gallery.standard_lib.ui.view.anim;

import android.graphics.RectF;

/**
 * A rectangle (left, top, right, bottom) that follows its destination frame by frame, like {@link Smoother}
 * for four values.
 */
public class RectSmoother {
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;
    private final SmootherN values;

    /**
     * @param factor rate at which the current rectangle approaches the destination per step.
     * @param error  stop when the current rectangle is this close to the destination (summed over the edges).
     */
    public RectSmoother(float factor, float error) {
        values = new SmootherN(4, factor, error);
    }

    public float getCurrentLeft() {
        return values.getCurrentValue(LEFT);
    }

    public float getCurrentTop() {
        return values.getCurrentValue(TOP);
    }

    public float getCurrentRight() {
        return values.getCurrentValue(RIGHT);
    }

    public float getCurrentBottom() {
        return values.getCurrentValue(BOTTOM);
    }

    public float getDestinationLeft() {
        return values.getDestinationValue(LEFT);
    }

    public float getDestinationTop() {
        return values.getDestinationValue(TOP);
    }

    public float getDestinationRight() {
        return values.getDestinationValue(RIGHT);
    }

    public float getDestinationBottom() {
        return values.getDestinationValue(BOTTOM);
    }

    public void setCurrentValue(float left, float top, float right, float bottom) {
        values.setCurrentValue(LEFT, left);
        values.setCurrentValue(TOP, top);
        values.setCurrentValue(RIGHT, right);
        values.setCurrentValue(BOTTOM, bottom);
    }

    public void setDestinationValue(RectF rect) {
        setDestinationValue(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setDestinationValue(float left, float top, float right, float bottom) {
        values.setDestinationValue(LEFT, left);
        values.setDestinationValue(TOP, top);
        values.setDestinationValue(RIGHT, right);
        values.setDestinationValue(BOTTOM, bottom);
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
     * @return true while the rectangle still moves, so another frame is needed.
     */
    public boolean smooth() {
        return values.smooth();
    }
}
