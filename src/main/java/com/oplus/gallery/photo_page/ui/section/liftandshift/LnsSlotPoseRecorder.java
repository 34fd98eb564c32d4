/*
 * Holds a mutable snapshot of a slot's pose: rotation angle, x and y scale, translation, pivot
 * point and slot width. The fields are public and can also be reached through plain getters and
 * setters, with no validation or shared logic.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public final class LnsSlotPoseRecorder {
    public float angle;

    /**
     * Scale defaults to 1.0, the identity, while the other floats start at 0, so a new recorder
     * describes an untransformed pose.
     */
    public float scaleX = 1.0f;

    public float scaleY = 1.0f;

    public float transitionX;

    public float transitionY;

    public float pivotX;

    public float pivotY;

    /**
     * Width is an int, unlike the float pose values, and defaults to 0.
     */
    public int slotWidth;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public final float getTransitionX() {
        return transitionX;
    }

    public final void setTransitionX(float transitionX) {
        this.transitionX = transitionX;
    }

    public final float getTransitionY() {
        return transitionY;
    }

    public final void setTransitionY(float transitionY) {
        this.transitionY = transitionY;
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public final float getPivotY() {
        return pivotY;
    }

    public final void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public final int getSlotWidth() {
        return slotWidth;
    }

    public final void setSlotWidth(int slotWidth) {
        this.slotWidth = slotWidth;
    }
}
