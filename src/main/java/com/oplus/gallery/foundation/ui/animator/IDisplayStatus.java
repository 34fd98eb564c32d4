package com.oplus.gallery.foundation.ui.animator;

import com.oplus.gallery.foundation.opengl.transform.Matrix;

/**
 * Where an image is shown now: its size, the transform that draws it and the center of the
 * display area.
 */
public interface IDisplayStatus {
    Matrix getCurrentImageTransform();

    float getImageWidth();

    float getImageHeight();

    float getDisplayCenterX();

    float getDisplayCenterY();
}
