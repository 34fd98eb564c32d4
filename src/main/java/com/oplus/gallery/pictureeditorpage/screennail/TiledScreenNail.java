package com.oplus.gallery.pictureeditorpage.screennail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.texure.TiledTexture;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;
import com.oplus.gallery.standard_lib.codec.ImageData;

/**
 * A bitmap screen nail drawn through a TiledTexture, which the adapter's uploader sends to the GPU
 * a few tiles at a time; until the texture is ready the placeholder color is drawn.
 */
public class TiledScreenNail extends BitmapScreenNail {
    private static final int DEFAULT_PLACEHOLDER_COLOR = 0xFF222222;

    public final int mPlaceholderColor;
    public TiledTexture mTiledTexture = null;

    public TiledScreenNail(Context context, ImageData data, int rotation, boolean hasAlpha) {
        super(data, rotation, hasAlpha);
        mPlaceholderColor = placeholderColor(context);
    }

    /**
     * A placeholder of the given size.
     */
    public TiledScreenNail(Context context, int width, int height, int rotation, boolean hasAlpha) {
        super(width, height, rotation, hasAlpha);
        mPlaceholderColor = placeholderColor(context);
    }

    private static int placeholderColor(Context context) {
        return (context == null) ? DEFAULT_PLACEHOLDER_COLOR
                : context.getResources().getColor(R.color.base_reverse_placeholder_color, null);
    }

    /**
     * Takes the bitmap of a newer screen nail as BitmapScreenNail.combine does; a new bitmap gets
     * a new texture.
     */
    public ScreenNail combine(ScreenNail other) {
        Bitmap old = mBitmap;
        ScreenNail result = combine(other, null);
        if ((result == this) && (mBitmap != old)) {
            recycleTiledTexture();
        }
        return result;
    }

    /**
     * Creates the texture on first use; null while this is a placeholder.
     */
    public synchronized TiledTexture getTexture() {
        if ((mTiledTexture == null) && !isPlaceholder()) {
            mTiledTexture = new TiledTexture(mBitmap);
        }
        return mTiledTexture;
    }

    @Override
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        TiledTexture texture = getTexture();
        if ((texture == null) || !texture.isReady()) {
            canvas.fillRect(target.left, target.top, target.width(), target.height(), mPlaceholderColor);
            return;
        }
        texture.draw(canvas, source, target);
    }

    private synchronized void recycleTiledTexture() {
        if (mTiledTexture != null) {
            mTiledTexture.recycle();
            mTiledTexture = null;
        }
    }

    @Override
    public synchronized void recycle() {
        recycleTiledTexture();
        super.recycle();
    }
}
