package com.oplus.gallery.photoeditor.gl.texure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;

/**
 * A stretchable background from a drawable resource (a nine-patch): the drawable is drawn into a
 * bitmap of the size it is drawn at, so its edges keep their size while its middle stretches.
 */
public class NinePatchTexture extends ResourceTexture {
    private int mDrawWidth;
    private int mDrawHeight;

    public NinePatchTexture(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public Bitmap onGetBitmap() {
        Drawable drawable = mContext.getDrawable(mResId);
        if (drawable == null) {
            return super.onGetBitmap();
        }
        int width = (mDrawWidth > 0) ? mDrawWidth : Math.max(1, drawable.getIntrinsicWidth());
        int height = (mDrawHeight > 0) ? mDrawHeight : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
        if ((bitmap != null) && !inFinalizer()) {
            bitmap.recycle();
        }
    }

    /**
     * Draws stretched to w x h; the bitmap is made again when the size changes.
     */
    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        if ((w != mDrawWidth) || (h != mDrawHeight)) {
            mDrawWidth = w;
            mDrawHeight = h;
            if (isLoaded()) {
                recycle();
            }
            mWidth = UNSPECIFIED;
        }
        if (!onBind(canvas)) {
            return;
        }
        super.draw(canvas, x, y, w, h);
    }
}
