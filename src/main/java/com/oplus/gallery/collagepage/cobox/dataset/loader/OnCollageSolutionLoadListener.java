package com.oplus.gallery.collagepage.cobox.dataset.loader;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.Picture;

/**
 * The OnCollageSolutionLoadListener interface defines a set of callbacks invoked while a collage solution loads.
 */
public interface OnCollageSolutionLoadListener extends TaskListener {

    /**
     * Invoked when a collage solution has been loaded.
     *
     * @param solution The loaded CollageSolution instance.
     */
    void onCollageSolutionLoadCompleted(CollageSolution solution);

    /**
     * Invoked when a picture of a collage solution has been loaded.
     *
     * @param solution The collage solution the picture belongs to.
     * @param picture The loaded {@link Picture}.
     */
    void onPictureLoadCompleted(CollageSolution solution, Picture picture);
}
