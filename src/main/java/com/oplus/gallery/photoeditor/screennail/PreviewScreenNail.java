package com.oplus.gallery.photoeditor.screennail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.texure.BitmapTexture;

/**
 * 预览图
 */

public class PreviewScreenNail implements Parcelable {

    private static final int DESCRIPTION = 270836800;

    public static final Creator<PreviewScreenNail> CREATOR = new Creator<PreviewScreenNail>() {
        @Override
        public PreviewScreenNail createFromParcel(Parcel source) {
            return new PreviewScreenNail(source);
        }

        @Override
        public PreviewScreenNail[] newArray(int size) {
            return new PreviewScreenNail[size];
        }
    };

    /**
     * the bitmap
     */
    private Bitmap mBitmap = null;

    /**
     * the bitmap visible rect
     */
    private RectF mVisibleRect = null;

    /**
     * the texture
     */
    private BitmapTexture mTexture = null;

    private int mRotation = 0;

    /**
     * Used only by CREATOR; every field comes from the parcel.
     */
    private PreviewScreenNail(Parcel in) {
        readFromParcel(in);
    }

    public PreviewScreenNail(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public PreviewScreenNail(Bitmap bitmap, Rect visibleRect) {
        mBitmap = bitmap;
        mVisibleRect = new RectF(visibleRect);
    }

    /**
     * Copies the screen nail's bitmap as ARGB_8888, keeping its color space.
     */
    public PreviewScreenNail(ScreenNail screenNail, boolean isOpaque, Rect visibleRect, int rotation) {
        mVisibleRect = new RectF(visibleRect);
        mRotation = rotation;
        // synchronized for bitmap cannot be recycled
        Bitmap bitmap = screenNail.getBitmap();
        if (bitmap != null) {
            synchronized (bitmap) {
                ColorSpace colorSpace = bitmap.getColorSpace();
                // The copy is taken only when the source bitmap is still live and has a color
                // space; otherwise mBitmap stays null.
                if (!bitmap.isRecycled() && colorSpace != null) {
                    mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // The copy gets the source color space set explicitly so both match.
                    mBitmap.setColorSpace(colorSpace);
                    mTexture = new BitmapTexture(mBitmap);
                    mTexture.setOpaque(isOpaque);
                }
            }
        }
    }

    /**
     * Creates the texture on first use and never replaces an existing one. While the bitmap is
     * null nothing is created, so the size getters report 0.
     */
    private void ensureTexture() {
        if (mTexture == null && mBitmap != null) {
            mTexture = new BitmapTexture(mBitmap);
        }
    }

    /**
     * Get {@link #mBitmap}.
     *
     * @return {@link #mBitmap}.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * get normal height
     *
     * @return screenNail height
     */
    public final int getHeight() {
        // Quarter turns swap the sides. Example: a 4000x3000 texture at rotation 90 gives getWidth
        // 3000 and getHeight 4000; at 180 it stays 4000x3000.
        return mRotation % 180 == 0 ? getTextureHeight() : getTextureWidth();
    }

    /**
     * get rotation
     *
     * @return degree
     */
    public final int getRotation() {
        return mRotation;
    }

    /**
     * get texture height
     *
     * @return bitmap height or 0
     */
    public final int getTextureHeight() {
        ensureTexture();
        return mTexture != null ? mTexture.getHeight() : 0;
    }

    /**
     * get texture width
     *
     * @return bitmap width or 0
     */
    public final int getTextureWidth() {
        ensureTexture();
        return mTexture != null ? mTexture.getWidth() : 0;
    }


    public RectF getVisibleRect() {
        return mVisibleRect;
    }

    /**
     * get normal width
     *
     * @return screenNail width
     */
    public final int getWidth() {
        return mRotation % 180 == 0 ? getTextureWidth() : getTextureHeight();
    }
    /**
     * readFromParcel
     *
     * @param in parcel
     */
    public void readFromParcel(Parcel in) {
        // The read order must mirror writeToParcel: rotation, then a presence flag and left, top,
        // right and bottom, then a presence flag and the bitmap. Java evaluates arguments left to
        // right, so the four reads fill RectF(left, top, right, bottom).
        mRotation = in.readInt();
        mVisibleRect = (in.readInt() != 0)
                ? new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()) : null;
        mBitmap = (in.readInt() != 0) ? Bitmap.CREATOR.createFromParcel(in) : null;

        mTexture = (mBitmap != null) ? new BitmapTexture(mBitmap) : null;
    }

    /**
     * recycle the bitmap and the texture if they have been created
     */
    public void recycle() {
        // A live bitmap is recycled and dropped; an already recycled one stays referenced.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mTexture != null) {
            mTexture.recycle();
            mTexture = null;
        }
    }

    /**
     * writeToParcel
     *
     * @param dest  parcel
     * @param flags flag
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the format readFromParcel reads back.
        dest.writeInt(mRotation);

        dest.writeInt(mVisibleRect != null ? 1 : 0);
        if (mVisibleRect != null) {
            dest.writeFloat(mVisibleRect.left);
            dest.writeFloat(mVisibleRect.top);

            dest.writeFloat(mVisibleRect.right);
            dest.writeFloat(mVisibleRect.bottom);
        }

        boolean hasBitmap = mBitmap != null && !mBitmap.isRecycled();
        dest.writeInt(hasBitmap ? 1 : 0);
        if (hasBitmap) {
            mBitmap.writeToParcel(dest, flags);
        }
    }

    /**
     * draw
     *
     * @param canvas the canvas
     */
    public void draw(GLCanvas canvas) {
        // draw according to the orientation
        int orientation = mRotation % 360;
        boolean transform = orientation != 0;
        // True for 90 and 270 (also -90); the texture is then drawn at its own unrotated size.
        boolean swapWidthHeight = mRotation % 180 != 0;

        // These go through getTextureWidth/Height, which call ensureTexture, so mTexture exists by
        // the null check below whenever there is a bitmap.
        int width = getWidth();
        int height = getHeight();

        float centerX = width / 2f;
        float centerY = height / 2f;

        if (mTexture != null) {
            if (transform) {
                canvas.save(2);
                // We wrap a translation to the origin and a rotation before
                // drawing the bitmap.
                //
                // Note that if a matrix is [M1][M2][M3]..., then the matrix
                // applies first [M1], then [M2], then [M3], .... So we have:
                // [Translate] -> [Rotate] -> (draw the bitmap).
                canvas.translate(centerX, centerY);
                canvas.rotate(mRotation, 0, 0, 1);
                // Shifts back by half the unrotated size so the texture centre lands on the view
                // centre. Example: a 400x300 texture at 90 degrees gives a 300x400 view with
                // centre (150, 200), a shift of (-200, -150), and 400x300 drawn at the origin.
                canvas.translate(swapWidthHeight ? -centerY : -centerX,
                        swapWidthHeight ? -centerX : -centerY);
            }

            mTexture.draw(canvas, 0, 0, swapWidthHeight ? height : width,
                    swapWidthHeight ? width : height);
            // Restores only after a matching save, keeping the canvas stack balanced.
            if (transform) {
                canvas.restore();
            }
        }
    }

    /**
     * draw operates on screennail
     *
     * @param canvas       canvas
     * @param x            x
     * @param y            y
     * @param targetWidth  target width
     * @param targetHeight target height
     */
    public void draw(GLCanvas canvas, int x, int y, int targetWidth, int targetHeight) {
        ensureTexture();
        if (mTexture != null) {
            mTexture.draw(canvas, x, y, targetWidth, targetHeight);
        }
    }

    /**
     * @param source 绘制时参与裁切的区域
     * @param target 绘制目标显示区域
     */
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        ensureTexture();
        if (mTexture != null) {
            mTexture.drawTexture(canvas, source, target);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int describeContents() {
        return DESCRIPTION;
    }
}
