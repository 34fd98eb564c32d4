/*
 * Picture that, after each draw, copies the canvas's current matrix into its Transform's render
 * matrix and then calls updateAABBBox; its update step returns the base result unchanged.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.graphics.Canvas;

import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;

public class ControlledPicture extends Picture {

    @Override
    public boolean draw(Canvas canvas) {
        boolean result = super.draw(canvas);

        Transform transform = getTransform();
        canvas.getMatrix(transform.mRenderMatrix);
        transform.updateAABBBox();

        return result;
    }

    @Override
    public boolean updateTransform(long time, long interval) {
        boolean result = super.updateTransform(time, interval);

        return result;
    }

}
