/*
 * Drives one frame: it advances time, lets the CoBox update transforms, then renders into either
 * the box's own canvas or a canvas supplied by the caller. The box is held weakly, so once it has
 * been collected each call returns false without drawing. Both paths share startTime and
 * lastFrameTime, so a frame's delta is measured from whichever path ran last.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.lang.ref.WeakReference;

public class CollageRender implements Renderer {

    public WeakReference<CoBox> boxRef = null;
    public long lastFrameTime = 0;
    public long startTime = 0;
    public RectF clipRect = null;

    public CollageRender(CoBox box) {
        boxRef = new WeakReference<CoBox>(box);
        clipRect = new RectF();
    }

    @Override
    public void onSurfaceCreate() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceDestoryed() {
    }

    @Override
    public boolean onDrawFrame() {
        boolean result = false;
        CoBox box = boxRef.get();
        if (box != null) {
            // Ticks are milliseconds since onSurfaceCreate. The first frame records its tick and
            // reports a delta of 0; later frames report the gap, so 20 ms gives mFPS 1000 / 20 =
            // 50.
            long currentTick = System.currentTimeMillis() - startTime;
            long tickTrace = 0;
            if (lastFrameTime == 0) {
                lastFrameTime = currentTick;
            } else {
                tickTrace = currentTick - lastFrameTime;
                lastFrameTime = currentTick;
            }

            Environment env = box.getEnvironment();
            // A zero delta leaves mFPS at its previous value rather than dividing by zero.
            if (tickTrace != 0) {
                env.mFPS = 1000f / tickTrace;
            }
            // Transforms update before rendering, so the frame draws the new positions. The result
            // is true if either stage asks for another frame.
            result |= box.dispatchTransformEvent(currentTick, tickTrace);

            Canvas canvas = box.getCanvas();
            if (canvas != null) {
                // Limits drawing to the current screen size from the environment.
                clipRect.set(0, 0, box.mEnvironment.getScreenWidth(), box.mEnvironment.getScreenHeight());
                canvas.clipRect(clipRect);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST);
                result |= box.dispatchRenderingEvent(canvas);
                GLog.drawTestIndentify(canvas);
                GLog.drawFPS(canvas, env.mFPS);
                // Hands the canvas back to the box once drawing is finished.
                box.postCanvas(canvas);
            }
        }
        return result;
    }

    /**
     * Same timing and transform steps as onDrawFrame, but with no clip and no FPS overlay; the
     * render pass sits between the offscreen start and end events.
     */
    @Override
    public boolean onDrawFrameOffscreen(Canvas canvas) {
        boolean result = false;
        CoBox box = boxRef.get();
        if (box != null) {
            GLog.i("CollageRender", "[onDrawFrameOffscreen]");
            long currentTick = System.currentTimeMillis() - startTime;
            long tickTrace = 0;
            if (lastFrameTime == 0) {
                lastFrameTime = currentTick;
            } else {
                tickTrace = currentTick - lastFrameTime;
                lastFrameTime = currentTick;
            }
            if (tickTrace != 0) {
                Environment env = box.getEnvironment();
                env.mFPS = 1000f / tickTrace;
            }
            result |= box.dispatchTransformEvent(currentTick, tickTrace);
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST);
                box.dispatchOffscreenRenderingStartEvent();
                result |= box.dispatchRenderingEvent(canvas);
                GLog.drawTestIndentify(canvas);
                box.dispatchOffscreenRenderingStartEnd();
            }
        }
        return result;
    }
}
