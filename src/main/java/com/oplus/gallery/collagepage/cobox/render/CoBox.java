/*
 * Root container of a collage scene that owns an ordered list of CollageLayout children and fans
 * rendering, transform, touch and lifecycle events out to them. The box handles each event first
 * and then the children in list order. Subclasses supply the canvas through getCanvas and
 * postCanvas. setup must run before resizing or padding take effect, because those calls are
 * ignored until an Environment exists. A Handler on the main looper lets render-side code post
 * work to the UI thread.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class CoBox extends Renderable {
    public Context mContext = null;
    public Environment mEnvironment = null;
    public Handler mHandler = null;
    public Renderer mRenderer = null;
    /**
     * List order sets both the drawing order and the touch priority.
     */
    public List<CollageLayout> mLayoutList = new ArrayList<>();

    public CoBox(Context context) {
        this.mContext = context;
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // posts them.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A Page is loaded and then resumed straight away, so it is live as soon as it is added.
     */
    public synchronized void addLayout(CollageLayout layout) {
        mLayoutList.add(layout);
        layout.setParent(this);

        if (layout instanceof Page) {
            ((Page) layout).onPageLoaded();
            ((Page) layout).onPageResume();
        }
    }

    /**
     * Empties the list without clearing parents and without the Page pause or unload calls that
     * removeLayout makes.
     */
    public void clear() {
        mLayoutList.clear();
    }

    public void dispatchOffscreenRenderingStartEnd() {
        onOffscreenEnd();
        for (CollageLayout layout : mLayoutList) {
            layout.onOffscreenEnd();
        }
    }

    public void dispatchOffscreenRenderingStartEvent() {
        onOffscreenStart();
        for (CollageLayout layout : mLayoutList) {
            layout.onOffscreenStart();
        }
    }

    /**
     * Every base layer is drawn first and every overlay afterwards, so all overlays sit above all
     * children's content. The non-short-circuit | lets every draw run, and the method returns true
     * if any draw returned true.
     */
    public boolean dispatchRenderingEvent(Canvas canvas) {
        boolean ret = false;

        ret = draw(canvas) | ret;
        for (CollageLayout layout : mLayoutList) {
            if (layout.isValid()) {
                // A layout that is not ready still runs its draw, but under a zero scale, so
                // nothing shows. save and restore undo that scale for the next layout.
                if (!layout.isReadyToRender()) {
                    canvas.save();
                    canvas.scale(0.f, 0.f);
                    ret = layout.draw(canvas) | ret;
                    canvas.restore();
                } else {
                    ret = layout.draw(canvas) | ret;
                }
            }
        }

        ret = drawOverlay(canvas) | ret;
        for (CollageLayout layout : mLayoutList) {
            if (layout.isValid()) {
                if (!layout.isReadyToRender()) {
                    canvas.save();
                    canvas.scale(0.f, 0.f);
                    ret = layout.drawOverlay(canvas) | ret;
                    canvas.restore();
                } else {
                    ret = layout.drawOverlay(canvas) | ret;
                }
            }
        }

        return ret;
    }

    /**
     * The transform update is ORed in the same way, so every child is updated and a single true
     * result is enough to make the whole call true.
     */
    public boolean dispatchTransformEvent(long gtoken, long tlimits) {
        boolean ret = false;

        ret = updateTransform(gtoken, tlimits) | ret;
        for (CollageLayout layout : mLayoutList) {
            ret = layout.updateTransform(gtoken, tlimits) | ret;
        }

        return ret;
    }

    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }

    @Override
    public boolean drawOverlay(Canvas canvas) {
        return false;
    }

    public abstract Canvas getCanvas();

    public synchronized CollageLayout getChildAt(int index) {
        return mLayoutList.get(index);
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    public Environment getEnvironment() {
        return mEnvironment;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public synchronized int getLayoutSize() {
        return mLayoutList.size();
    }

    public Renderer getRenderer() {
        return this.mRenderer;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        readyToRender();
        return false;
    }

    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        return false;
    }

    @Override
    public void onOffscreenEnd() {}

    @Override
    public void onOffscreenStart() {}

    public void onPause() {
        for (CollageLayout layout : mLayoutList) {
            if (layout instanceof Page) {
                ((Page) layout).onPagePause();
            }
        }
    }

    public void onResume() {
        for (CollageLayout layout : mLayoutList) {
            if (layout instanceof Page) {
                ((Page) layout).onPageResume();
            }
        }
    }

    /**
     * The first child in list order that returns true consumes the event, and later children never
     * see it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        for (CollageLayout layout : mLayoutList) {
            if (layout.handleTouchEvent(e)) {
                return true;
            }
        }

        return false;
    }

    public abstract void postCanvas(Canvas canvas);

    public void postOnUiThread(Runnable r) {
        if (null != mHandler) {
            mHandler.post(r);
        }
    }

    public void postOnUiThreadDelayed(Runnable r, long delayMs) {
        if (null != mHandler) {
            mHandler.postDelayed(r, delayMs);
        }
    }

    /**
     * A Page is paused before it is unloaded, and its parent is cleared. An absent layout returns
     * false and triggers no callbacks.
     */
    public synchronized boolean removeLayout(CollageLayout layout) {
        if (mLayoutList.remove(layout)) {
            if (layout instanceof Page) {
                ((Page) layout).onPagePause();
                ((Page) layout).onPageUnloaded();
            }

            layout.setParent(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever a renderer exists, whatever the offscreen frame does.
     */
    public boolean renderOffscreen(Canvas c) {
        if (null != mRenderer) {
            mRenderer.onDrawFrameOffscreen(c);
            return true;
        }
        return false;
    }

    public void resizeScreenSize(int width, int height) {
        if (null != mEnvironment) {
            mEnvironment.mScreenSize.set(width, height);
            mEnvironment.refreshCanvasSize();
        }
    }

    /**
     * Sets the start, current and destination padding, each as left, top, right and bottom, and
     * then recomputes the canvas size.
     */
    public void setScreenPadding(float fLeft, float fTop, float fRight, float fBottom, float cLeft, float cTop,
            float cRight, float cBottom, float dLeft, float dTop, float dRight, float dBottom) {
        if (null != mEnvironment) {
            mEnvironment.mPaddingSize.setStart(fLeft, fTop, fRight, fBottom);
            mEnvironment.mPaddingSize.setCurrent(cLeft, cTop, cRight, cBottom);
            mEnvironment.mPaddingSize.setDestination(dLeft, dTop, dRight, dBottom);
            mEnvironment.refreshCanvasSize();
        }
    }

    public abstract void terminate();

    /**
     * fmtVal is used only on the first call, when the Environment is created. For example,
     * setup(f,1080,1920) followed by setup(g,720,1280) changes only the screen size.
     */
    public void setup(int fmtVal, int w, int h) {
        if (null == this.mEnvironment) {
            this.mEnvironment = new Environment(this.mContext, w, h, fmtVal);
        } else {
            mEnvironment.mScreenSize.set(w, h);
            mEnvironment.refreshCanvasSize();
        }
    }

    @Override
    public boolean updateTransform(long gtoken, long tlimits) {
        return false;
    }
}
