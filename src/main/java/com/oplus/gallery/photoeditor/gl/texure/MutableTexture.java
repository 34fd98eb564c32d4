package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;

/**
 * A texture whose bitmap can be swapped: updateContent(canvas, bitmap) uploads a new bitmap into
 * it, in place when the size is the same. The bitmap stays owned by the caller.
 */
public class MutableTexture extends UploadedTexture {
    private Bitmap mSource;
    private Bitmap mLoadedBitmap = null;

    public MutableTexture(Bitmap bitmap) {
        mSource = bitmap;
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        setOpaque(false);
    }

    @Override
    public Bitmap onGetBitmap() {
        return mSource;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
        // the bitmap stays with the caller
    }

    @Override
    public Bitmap getBitmap() {
        return mSource;
    }

    /**
     * Whether this bitmap is what the texture shows now.
     */
    public boolean isBitmapLoaded(Bitmap bitmap) {
        return (bitmap != null) && (bitmap == mLoadedBitmap) && isContentValid();
    }

    /**
     * Shows the bitmap: uploads it on this GL thread.
     */
    public void updateContent(GLCanvas canvas, Bitmap bitmap) {
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }
        boolean sameSize = (mSource != null) && (bitmap.getWidth() == mSource.getWidth())
                && (bitmap.getHeight() == mSource.getHeight());
        if (!sameSize && isLoaded()) {
            recycle();
        }
        mSource = bitmap;
        setSize(bitmap.getWidth(), bitmap.getHeight());
        if (isLoaded()) {
            invalidateContent();
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        updateContent(canvas);
        mLoadedBitmap = bitmap;
    }
}
