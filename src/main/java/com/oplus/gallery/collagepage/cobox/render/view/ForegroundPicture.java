/*
 * Draws a foreground bitmap at its natural size under the Transform, faded by a
 * ForegroundPictureAnimator. Every frame that finds an image in the drum marks the picture ready
 * and calls debut on the animator, and updateTransform reports only what the animator's compute
 * returns.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.oplus.gallery.collagepage.cobox.animation.ForegroundPictureAnimator;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;

public class ForegroundPicture extends Picture {

    public WrapMode wrapMode = WrapMode.None;
    public Paint paint = new Paint();
    public ForegroundPictureAnimator animator = null;

    public Rect bounds = new Rect();

    public ForegroundPicture() {
        this.notReadyToRender();

        if (null == animator) {
            animator = new ForegroundPictureAnimator();
        }

        this.paint.setFilterBitmap(true);
    }

    public final WrapMode getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(WrapMode wrapMode) {
        this.wrapMode = wrapMode;
    }

    @Override
    public boolean updateTransform(long time, long interval) {
        // super.updateTransform is not called, so the base class adds nothing to this return
        // value.
        boolean result = false;
        result |= animator.compute();

        return result;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        Bitmap image = getPictureDrum().mImage;

        canvas.save();

        Transform transform = getTransform();

        float globalAlpha = animator.getAlpha();
        // Transform alpha 255 with animator alpha 0.4 gives (int) 102.0, a paint alpha of 102.
        paint.setAlpha((int) (transform.getAlpha() * globalAlpha));

        float scale = transform.mScale;
        canvas.scale(scale, scale, transform.mTranslate.centerX(), transform.mTranslate.centerY());
        canvas.translate(transform.getLeft(), transform.getTop());

        if (null != image) {
            readyToRender();
            // debut is called on every frame that has an image, not only the first.
            animator.debut();

            if (isVisible()) {
                bounds.set(0, 0, image.getWidth(), image.getHeight());
                canvas.drawBitmap(image, bounds, bounds, paint);
            }
        }

        canvas.restore();

        return false;
    }

}
