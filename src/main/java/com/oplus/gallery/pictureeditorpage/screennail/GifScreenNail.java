package com.oplus.gallery.pictureeditorpage.screennail;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.texure.BitmapTexture;
import com.oplus.gallery.standard_lib.codec.ImageData;

/**
 * The screen nail of a GIF item: the first frame as a bitmap screen nail, plus the frame that the
 * GIF play handler decodes. The handler writes mFrameBitmap and mBackBitmap under mFrameLock; a
 * draw shows the latest frame when there is one, else the still bitmap.
 */
public class GifScreenNail extends BitmapScreenNail {

    public final Object mFrameLock = new Object();

    public Bitmap mFrameBitmap = null;

    public Bitmap mBackBitmap = null;

    public final MediaItem mItem;

    /**
     * A placeholder of the item's size.
     */
    public GifScreenNail(int width, int height, MediaItem item, boolean hasAlpha) {
        super(width, height, 0, hasAlpha);
        mItem = item;
    }

    public GifScreenNail(Bitmap bitmap, MediaItem item, int rotation) {
        // A GIF may be transparent, so its texture is never opaque.
        super(new ImageData(bitmap), rotation, true);
        mItem = item;
    }

    public MediaItem getItem() {
        return mItem;
    }

    @Override
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        synchronized (mFrameLock) {
            Bitmap frame = mBackBitmap;
            if (frame != null && !frame.isRecycled()) {
                BitmapTexture texture = ensureTexture();
                if (texture != null) {
                    texture.setBitmap(frame);
                }
            }
            super.draw(canvas, source, target);
        }
    }

    @Override
    public void recycle() {
        synchronized (mFrameLock) {
            mFrameBitmap = null;
            mBackBitmap = null;
        }
        super.recycle();
    }
}
