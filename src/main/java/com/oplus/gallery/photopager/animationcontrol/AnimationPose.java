package com.oplus.gallery.photopager.animationcontrol;

/**
 * The pose definition of the animation control.
 */
public interface AnimationPose {
    /**
     * The x position of the control.
     */
    float getPositionX();

    /**
     * The y position of the control.
     */
    float getPositionY();

    /**
     * The x scale of the control.
     */
    float getScaleX();

    /**
     * The y scale of the control.
     */
    float getScaleY();

    /**
     * The rotation angle of the control.
     */
    float getAngle();

    /**
     * The pivot position x of the control.
     */
    float getPivotX();

    /**
     * The pivot position y of the control.
     */
    float getPivotY();
}
