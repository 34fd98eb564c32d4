package com.oplus.gallery.photopager.animationcontrol

/**
 * The pose definition of the animation control.
 */
interface AnimationPose {
    /**
     * The x position of the control.
     */
    val positionX: Float

    /**
     * The y position of the control.
     */
    val positionY: Float

    /**
     * The x scale of the control.
     */
    val scaleX: Float

    /**
     * The y scale of the control.
     */
    val scaleY: Float

    /**
     * The rotation angle of the control.
     */
    val angle: Float

    /**
     * The pivot position x of the control.
     */
    val pivotX: Float

    /**
     * The pivot position y of the control.
     */
    val pivotY: Float
}
