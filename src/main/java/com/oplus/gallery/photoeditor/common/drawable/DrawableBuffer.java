/*
 * Keeps an offscreen ARGB bitmap holding the unselected editable drawables, so a view can paint
 * one bitmap instead of redrawing each drawable. The bitmap is rendered at the pose given to the
 * constructor, and onDraw maps it onto the current pose by scaling by the ratio of the two scales
 * and translating by their position difference. addDrawableOnBuffer paints one more drawable, and
 * rebuildBuffer clears the bitmap and repaints a whole stack. Each drawable's drawn-on-buffer flag
 * is shared with these methods and stops a drawable from being painted twice.
 */
package com.oplus.gallery.photoeditor.common.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.SystemClock;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.opengl.transform.Pose;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Stack;

/**
 * The buffer of drawables.
 */
public class DrawableBuffer {

    private static final String TAG = "DrawableBuffer";

    public Matrix baseMatrix = new Matrix();
    public Matrix transformMatrix = new Matrix();
    public Pose bufferPose = new Pose();
    public Pose currentPose = new Pose();
    public Bitmap bufferBitmap;
    public Paint paint = new Paint();
    public Canvas bufferCanvas;
    /**
     * Last seen generation id of the bitmap; Android changes it when the pixels are modified, so a
     * mismatch after drawing shows that pixels changed.
     */
    public int bitmapGenerationId;

    /**
     * Construct function of drawable buffer.
     *
     * @param width  bitmap width
     * @param height bitmap height
     * @param pose   transform matrix
     */
    public DrawableBuffer(final int width, final int height,
            final com.oplus.gallery.foundation.opengl.transform.Matrix pose) {
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapGenerationId = bufferBitmap.getGenerationId();
        bufferPose.apply(pose);
        bufferCanvas = new Canvas(bufferBitmap);
        // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas, clearing no
        // flags.
        bufferCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Only the pose scale is baked into the pixels; the pose offset is applied later through
        // baseMatrix when the bitmap is shown.
        bufferCanvas.scale(bufferPose.getScale(), bufferPose.getScale(), 0.0f, 0.0f);
        baseMatrix.postTranslate(bufferPose.getX(), bufferPose.getY());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Add drawables to {@code bitmap}.
     *
     * @param drawable the drawable to be added
     * @return result: true is the id is changed, false is not
     */
    public boolean addDrawableOnBuffer(final EditableDrawable drawable) {
        if (drawable.getPath() == null || drawable.getPath().isEmpty()) {
            GLog.d(TAG, "addDrawableOnBuffer: can't draw empty path!");
            return false;
        }

        // Selected drawables stay off the buffer, and drawables already painted are skipped so
        // they are not drawn twice.
        if (drawable.getSelected() || drawable.getIsDrawnOnBuffer()) {
            GLog.d(TAG, "addDrawableOnBuffer do not need add to buffer!");
            return false;
        }

        // save and restore keep the base scale intact even if the drawable alters the canvas
        // matrix.
        bufferCanvas.save();
        drawable.draw(bufferCanvas, false);
        drawable.setIsDrawnOnBuffer(true);
        bufferCanvas.restore();

        // Returns true only when this draw changed the bitmap's generation id.
        if (bufferBitmap != null && bitmapGenerationId != bufferBitmap.getGenerationId()) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("addDrawableOnBuffer oldId = ")
                    .append(bitmapGenerationId)
                    .append(", newId = ").append(bufferBitmap.getGenerationId()).toString());
            bitmapGenerationId = bufferBitmap.getGenerationId();
            return true;
        }

        GLog.d(TAG, "addDrawableOnBuffer same id!");
        return false;
    }

    /**
     * Get the bitmap of buffer.
     *
     * @return the bitmap of buffer
     */
    public Bitmap getBufferBitmap() {
        return bufferBitmap;
    }

    /**
     * Draw drawables from buffer.
     *
     * @param canvas the canvas to draw
     * @param pose   the current pose
     */
    public void onDraw(final Canvas canvas, final com.oplus.gallery.foundation.opengl.transform.Matrix pose) {
        long beginTime = SystemClock.uptimeMillis();
        canvas.save();
        // Replaces the caller's matrix entirely, so the bitmap is positioned only by baseMatrix
        // and transformMatrix; the restore below brings the old matrix back.
        canvas.setMatrix(baseMatrix);

        currentPose.apply(pose);
        float bufferScale = bufferPose.getScale();
        float bx = bufferPose.getX();
        float by = bufferPose.getY();
        float currentScale = currentPose.getScale();
        float cx = currentPose.getX();
        float cy = currentPose.getY();
        // Example: buffer scale 2 at (10,20) and current scale 3 at (40,50) give offsetScale 1.5
        // and a translation of (30,30), so with baseMatrix a buffer pixel p lands at 1.5p+(40,50),
        // which equals the image point p/2 under the current pose.
        float offsetScale = currentScale / bufferScale;

        transformMatrix.reset();
        transformMatrix.postScale(offsetScale, offsetScale, 0.0f, 0.0f);
        transformMatrix.postTranslate(cx - bx, cy - by);
        canvas.concat(transformMatrix);
        canvas.drawBitmap(bufferBitmap, 0.0f, 0.0f, paint);
        canvas.restore();
        long offsetTime = SystemClock.uptimeMillis() - beginTime;
        GLog.d(TAG, "onDraw. cost time = " + offsetTime);
    }

    /**
     * Rebuild the buffer.
     */
    public boolean rebuildBuffer(final Stack<EditableDrawable> drawables,
            final EditableDrawable selectedDrawable) {
        long beginTime = SystemClock.uptimeMillis();
        if (selectedDrawable != null) {
            // Its flag is cleared even when it is not in the stack, so it counts as off the
            // buffer.
            selectedDrawable.setIsDrawnOnBuffer(false);
        }

        bufferCanvas.save();
        // CLEAR wipes every pixel to transparent before the stack is repainted from index 0, its
        // bottom, upward.
        bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int size = drawables.size();
        CommonUtils2.logWithValue("rebuildBuffer enter. size = ", size, TAG);
        for (int i = 0; i < size; i++) {
            EditableDrawable drawable = drawables.get(i);
            // Every flag is reset first; only unselected drawables are painted and marked again.
            drawable.setIsDrawnOnBuffer(false);
            if (!drawable.getSelected()) {
                drawable.draw(bufferCanvas, false);
                drawable.setIsDrawnOnBuffer(true);
            }
        }
        bufferCanvas.restore();
        if (bufferBitmap != null && bitmapGenerationId != bufferBitmap.getGenerationId()) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("rebuildBuffer oldId = ")
                    .append(bitmapGenerationId)
                    .append(", newId = ").append(bufferBitmap.getGenerationId()).toString());
            bitmapGenerationId = bufferBitmap.getGenerationId();
            long offsetTime = SystemClock.uptimeMillis() - beginTime;
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("rebuildBuffer end. cost time = ")
                    .append(offsetTime).append(", bitmap id = ")
                    .append(bufferBitmap.getGenerationId()).toString());
        } else {
            GLog.d(TAG, "rebuildBuffer same id!");
        }
        // Returns false in every case; the generation id is still updated above.
        return false;
    }

    /**
     * Frees the bitmap's pixels and drops the reference; a second call does nothing because of the
     * null check.
     */
    public void recycle() {
        if (bufferBitmap != null) {
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
    }

}
