package com.oplus.gallery.photopager.animationcontrol;

/**
 * Used for cancelling the control task in gesture down and up phases
 */
public interface GestureControl {
    /**
     * Do some operations before photo slot view processes touch event
     */
    void onGestureDown();

    /**
     * Do some operations after photo slot view processes touch event
     */
    void onGestureUp();
}
