package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;

/**
 * Draws the frames of a collage: on its own surface, or into a given canvas (offscreen, e.g. to
 * save the collage).
 */
public interface Renderer {
    void onSurfaceCreate();

    void onSurfaceDestoryed();

    /**
     * Draws one frame; true while something still moves and another frame is wanted.
     */
    boolean onDrawFrame();

    boolean onDrawFrameOffscreen(Canvas canvas);
}
