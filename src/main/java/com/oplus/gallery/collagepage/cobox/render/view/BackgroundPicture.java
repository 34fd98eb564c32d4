/*
 * Draws a background bitmap at its natural pixel size, placed and scaled by the picture's
 * Transform, and marks the picture ready only once the drum holds an image.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;

public class BackgroundPicture extends Picture {

    public WrapMode wrapMode = WrapMode.None;

    public Paint paint = new Paint();

    public Rect bounds = new Rect();

    public BackgroundPicture() {
        this.notReadyToRender();
    }

    public final WrapMode getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(WrapMode wrapMode) {
        this.wrapMode = wrapMode;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        Bitmap image = getPictureDrum().mImage;

        canvas.save();

        Transform transform = getTransform();

        // Alpha is set before the image check, so the paint follows the transform even on frames
        // with nothing to draw.
        paint.setAlpha(transform.getAlpha());

        float scale = transform.mScale;
        // Scaling pivots on the centre of mTranslate; the following translate offsets the origin
        // within that scaled space.
        canvas.scale(scale, scale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
        canvas.translate(transform.getLeft(), transform.getTop());

        if (null != image) {
            readyToRender();
            if (isVisible()) {
                // Identical source and destination rects draw the bitmap unscaled, with its
                // top-left at the translated origin.
                bounds.set(0, 0, image.getWidth(), image.getHeight());
                canvas.drawBitmap(image, bounds, bounds, paint);
            }
        }

        canvas.restore();

        return false;
    }

}
