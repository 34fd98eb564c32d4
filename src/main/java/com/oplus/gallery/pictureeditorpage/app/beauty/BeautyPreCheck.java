/*
 * Beauty pre-check that passes the face check only when a face is reported, without any toast.
 */
package com.oplus.gallery.pictureeditorpage.app.beauty;

import com.oplus.gallery.photoeditor.base.PhotoPreCheck;

public class BeautyPreCheck extends PhotoPreCheck {
    @Override
    public boolean checkFace() {
        return getImageParam().isHasFace();
    }
}
