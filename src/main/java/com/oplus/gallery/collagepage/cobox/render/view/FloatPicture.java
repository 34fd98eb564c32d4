/*
 * Draws a photo stretched to the Transform's width and height, with a hidden flag that stops
 * drawing without removing the picture. It starts ready to render with alpha 128 and depth 100,
 * and setPhoto replaces the photo the drum holds.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;

public class FloatPicture extends Picture {

    public Paint paint = new Paint();
    public Rect source = new Rect();
    public Rect dest = new Rect();
    /**
     * Only onDraw reads this flag; hide and show toggle it, and while hidden the canvas is still
     * transformed and restored.
     */
    public boolean hidden = false;

    public FloatPicture() {
        this.readyToRender();
        setAlpha(128);
        setDepth(100);
    }

    public void setPhoto(Photo photo) {
        getPictureDrum().mPhoto = photo;
    }

    public void hide() {
        hidden = true;
    }

    public void show() {
        hidden = false;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        Photo photo = getPictureDrum().mPhoto;
        Bitmap image = photo == null ? null : photo.mPhoto;

        // Unlike the other pictures here, readiness does not wait for an image to exist.
        readyToRender();

        canvas.save();

        Transform transform = getTransform();
        paint.setAlpha(transform.getAlpha());

        float scale = transform.mScale;
        canvas.scale(scale, scale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
        canvas.translate(transform.getLeft(), transform.getTop());

        if (null != image && !hidden) {
            if (isVisible()) {
                this.source.set(0, 0, image.getWidth(), image.getHeight());
                // The int casts truncate, so a transform 120.7 wide gives a destination 120 pixels
                // wide.
                this.dest.set(0, 0, (int)transform.getWidth(), (int)transform.getHeight());

                canvas.drawBitmap(image, source, dest, paint);
            }
        }

        canvas.restore();

        return false;
    }

}
