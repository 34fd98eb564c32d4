/*
 * PictureArea whose layout returns the base class result unchanged, adding no behaviour of its
 * own.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import com.oplus.gallery.collagepage.cobox.render.PictureArea;

public class HorizontalPictureArea extends PictureArea {

    @Override
    public boolean layout() {
        boolean result = super.layout();

        return result;
    }

}
