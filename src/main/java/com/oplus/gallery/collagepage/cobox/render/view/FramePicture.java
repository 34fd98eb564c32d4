/*
 * Picture that adds nothing to the base class beyond starting ready to render.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import com.oplus.gallery.collagepage.cobox.render.Picture;

public class FramePicture extends Picture {

    public FramePicture() {
        readyToRender();
    }

}
