/*
 * Slide directions for a cast action: none, left or right.
 */
package com.oplus.gallery.framework.abilities.cast.action;

public enum CastSlideTo {
    SLIDE_TO_NONE,
    SLIDE_TO_LEFT,
    SLIDE_TO_RIGHT;
}
