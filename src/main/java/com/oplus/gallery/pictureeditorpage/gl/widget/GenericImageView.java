/*
 * Abstract GL view contract for an image drawn from a screen nail plus tiles. Subclasses supply
 * the model, screen nail, tile rendering, position and texture lifecycle, while this base only
 * stores the image size. Width and height start at SIZE_UNKNOWN and stay there until a caller sets
 * them.
 */
package com.oplus.gallery.pictureeditorpage.gl.widget;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;

public abstract class GenericImageView
        extends GLView {

    /**
     * Marks width or height as not yet known; both size fields start with this value.
     */
    public static final int SIZE_UNKNOWN = -1;

    /**
     * The tile state constants are distinct powers of two, so they can be combined or tested as
     * bit flags.
     */
    public static final int STATE_ACTIVATED = 0x01;

    public static final int STATE_IN_QUEUE = 0x02;

    public static final int STATE_DECODING = 0x04;

    public static final int STATE_DECODED = 0x08;

    public static final int STATE_DECODE_FAIL = 0x10;

    public static final int STATE_RECYCLING = 0x20;

    public static final int STATE_RECYCLED = 0x40;
    /**
     * Public, and also reached through the accessors below, which add no checks.
     */
    public int mImageWidth = SIZE_UNKNOWN;
    public int mImageHeight = SIZE_UNKNOWN;

    public abstract void setScreenNail(ScreenNail s);

    public abstract void setShowPlaceholder(boolean s);

    public abstract void onRenderTiles(GLCanvas canvas);

    public abstract ScreenNail getScreenNail();

    public abstract boolean setPosition(float picOffsetX,
            float picOffsetY, float scaleX, float scaleY, int tileLevel);

    public abstract void notifyModelInvalidated();

    public abstract boolean isContentValid();

    public abstract void setImageIndex(int i);

    public abstract void resetImageIndex();

    public abstract void prepareTextures();

    public abstract void resetTiles();

    public abstract void freeTextures();

    public abstract void setModel(TileImageView.Model model);

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
    }
}
