/*
 * Holds no state; clear does nothing, so the manager's calls to it have no effect.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import com.oplus.gallery.collagepage.cobox.render.Picture;

public class PictureSet<T extends Picture> {

    public void clear() {
    }
}
