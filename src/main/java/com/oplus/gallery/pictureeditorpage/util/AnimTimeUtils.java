package com.oplus.gallery.pictureeditorpage.util;

/**
 * Durations of the editor's GL widget animations, in milliseconds.
 */
public final class AnimTimeUtils {

    /**
     * Fade-in time of the action bar and split menu when the editor opens.
     */
    public static final int OPENING_ANIMATION_TIME = 300;

    private AnimTimeUtils() {
    }
}
