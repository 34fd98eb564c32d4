package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A texture drawn with an Android canvas: onDraw paints a new bitmap of the texture's size each
 * time the content is uploaded.
 */
public abstract class CanvasTexture extends UploadedTexture {
    public Canvas mCanvas;
    public final Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;

    public CanvasTexture(int width, int height) {
        setSize(width, height);
        setOpaque(false);
    }

    @Override
    public Bitmap onGetBitmap() {
        if ((mWidth <= 0) || (mHeight <= 0)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, mConfig);
        mCanvas = new Canvas(bitmap);
        onDraw(mCanvas, bitmap);
        return bitmap;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
        if ((bitmap != null) && !inFinalizer()) {
            bitmap.recycle();
        }
    }

    public abstract void onDraw(Canvas canvas, Bitmap backing);
}
