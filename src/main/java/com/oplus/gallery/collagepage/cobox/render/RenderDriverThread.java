package com.oplus.gallery.collagepage.cobox.render;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * The thread that draws a collage's frames: after each invalidation it draws until the renderer
 * reports that nothing moves any more, then waits; it draws nothing while paused.
 */
public class RenderDriverThread extends Thread {
    private static final String TAG = "RenderDriverThread";

    private final Renderer mRenderer;
    private final Object mLock = new Object();
    private boolean mPaused = true;
    private boolean mDirty = false;
    private volatile boolean mTerminated = false;

    public RenderDriverThread(Renderer renderer) {
        super(TAG);
        mRenderer = renderer;
        start();
    }

    /**
     * Asks for new frames; may be called from any thread.
     */
    public void invaliate() {
        synchronized (mLock) {
            mDirty = true;
            mLock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (mLock) {
            mPaused = true;
        }
    }

    public void onResume() {
        synchronized (mLock) {
            mPaused = false;
            mDirty = true;
            mLock.notifyAll();
        }
    }

    public void terminate() {
        mTerminated = true;
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        mRenderer.onSurfaceCreate();
        try {
            while (!mTerminated) {
                synchronized (mLock) {
                    while (!mTerminated && (mPaused || !mDirty)) {
                        mLock.wait();
                    }
                    mDirty = false;
                }
                if (mTerminated) {
                    break;
                }
                if (mRenderer.onDrawFrame()) {
                    // still animating: draw the next frame too
                    invaliate();
                }
            }
        } catch (InterruptedException e) {
            GLog.d(TAG, "run, interrupted");
        } finally {
            mRenderer.onSurfaceDestoryed();
        }
    }
}
