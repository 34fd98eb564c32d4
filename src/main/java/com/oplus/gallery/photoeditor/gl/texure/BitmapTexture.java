package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;

/**
 * A texture of a bitmap, which stays owned by the caller. setBitmap swaps the content, as a GIF
 * frame does.
 */
public class BitmapTexture extends UploadedTexture {
    public Bitmap mContentBitmap;

    public BitmapTexture(Bitmap bitmap) {
        this(bitmap, false);
    }

    public BitmapTexture(Bitmap bitmap, boolean hasMipmap) {
        super(hasMipmap);
        mContentBitmap = bitmap;
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Replaces the content; the texture uploads the new bitmap before its next draw.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mContentBitmap == bitmap) {
            return;
        }
        mContentBitmap = bitmap;
        invalidateContent();
    }

    public Bitmap getContentBitmap() {
        return mContentBitmap;
    }

    @Override
    public Bitmap onGetBitmap() {
        return mContentBitmap;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
        // the bitmap stays with the caller
    }
}
