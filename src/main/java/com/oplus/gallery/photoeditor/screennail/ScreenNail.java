package com.oplus.gallery.photoeditor.screennail;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.standard_lib.codec.ImageData;

/**
 * The screen-sized picture of an item, shown while its tiles are not decoded yet.
 */
public interface ScreenNail {

    /**
     * @return the width of the full image this screen nail stands for
     */
    int getWidth();

    /**
     * @return the height of the full image this screen nail stands for
     */
    int getHeight();

    /**
     * @return the decoded bitmap, or null while the screen nail is only a placeholder
     */
    Bitmap getBitmap();

    /**
     * @return the decoded data, or null while the screen nail is only a placeholder
     */
    ImageData getImageData();

    /**
     * Draws the source part (in getWidth x getHeight coordinates) into the target rect.
     */
    void draw(GLCanvas canvas, RectF source, RectF target);

    /**
     * Releases the texture and the decoded data.
     */
    void recycle();
}
