/*
 * Draws a header bitmap at its natural size under the Transform, faded by a PictureAlphaAnimator
 * on top of the transform alpha. Each updateTransform advances the base transform and the
 * animator, and resetAlphaAnimation swaps in a fresh animator and calls debut on it.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oplus.gallery.collagepage.cobox.animation.PictureAlphaAnimator;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;

public class HeaderPicture extends Picture {
    public Paint paint = new Paint();
    public Rect source = new Rect();

    public PictureAlphaAnimator alphaAnimator = new PictureAlphaAnimator();

    public HeaderPicture() {
        this.notReadyToRender();
        this.paint.setFilterBitmap(true);
    }

    @Override
    public boolean updateTransform(long time, long interval) {
        boolean update = super.updateTransform(time, interval);

        // The non-short-circuit OR always runs compute, and the result is true when either the
        // base class or the animator returns true.
        update |= alphaAnimator.compute();

        return update;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        Bitmap image = getPictureDrum().mImage;

        canvas.save();

        Transform transform = getTransform();

        float globalAlpha = alphaAnimator.getAlpha();
        // The alphas multiply and truncate: transform alpha 180 with animator alpha 0.5 gives
        // paint alpha 90.
        paint.setAlpha((int) (transform.getAlpha() * globalAlpha));

        float scale = transform.mScale;
        canvas.scale(scale, scale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
        canvas.translate(transform.getLeft(), transform.getTop());

        if (null != image) {
            // Readiness waits for the first frame that finds an image in the drum.
            readyToRender();
            if (isVisible()) {
                source.set(0, 0, image.getWidth(), image.getHeight());
                canvas.drawBitmap(image, source, source, paint);
            }
        }

        canvas.restore();

        return false;
    }

    public void resetAlphaAnimation() {
        this.alphaAnimator = new PictureAlphaAnimator();
        alphaAnimator.debut();
    }

}
