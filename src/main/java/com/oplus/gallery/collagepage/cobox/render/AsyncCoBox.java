/*
 * Runs a CoBox on a SurfaceHolder, with drawing driven by a separate render thread. The
 * constructor wraps this box in a CollageRender and hands that renderer to a RenderDriverThread,
 * and both invalidate methods forward to that driver. Canvases come from locking the holder's
 * surface and are handed back by unlocking and posting it, so every getCanvas result should go to
 * postCanvas. Pause and resume reach the pages first and then the driver. After terminate, the
 * driver is gone and invalidation does nothing.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class AsyncCoBox extends CoBox {
    public RenderDriverThread renderDriver = null;
    public SurfaceHolder surfaceHolder = null;

    public AsyncCoBox(Context context, SurfaceHolder holder) {
        super(context);
        this.surfaceHolder = holder;
        mRenderer = new CollageRender(this);
        this.renderDriver = new RenderDriverThread(mRenderer);
    }

    @Override
    public Canvas getCanvas() {
        if (null != surfaceHolder) {
            // lockCanvas can return null, for example before the surface exists, so callers must
            // handle a null canvas.
            return surfaceHolder.lockCanvas();
        }
        return null;
    }

    @Override
    public void invaliate() {
        if (null != renderDriver) {
            renderDriver.invaliate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != renderDriver) {
            renderDriver.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != renderDriver) {
            renderDriver.onResume();
        }
    }

    @Override
    public void postCanvas(Canvas canvas) {
        if (null != surfaceHolder && null != canvas) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void postInvalidate() {
        if (null != renderDriver) {
            renderDriver.invaliate();
        }
    }

    @Override
    public void terminate() {
        if (null != renderDriver) {
            renderDriver.terminate();
            // The field is cleared afterwards, so later invaliate, onPause and onResume calls skip
            // the driver through their null checks.
            renderDriver.interrupt();
            renderDriver = null;
        }
    }
}
