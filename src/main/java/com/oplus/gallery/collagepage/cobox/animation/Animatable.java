package com.oplus.gallery.collagepage.cobox.animation;

/**
 * An object whose animation state is advanced by {@link #update()}.
 */
public interface Animatable {
    boolean update();
}
