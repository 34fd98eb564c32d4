package com.oplus.gallery.business_lib.loader;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.FutureListener;

import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads one bitmap through a task that the subclass submits: startLoad submits it once,
 * cancelLoad cancels a pending request and recycle releases the bitmap (also one that arrives
 * after recycling). The result is handed to onLoadComplete, outside the lock.
 */
public abstract class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    private static final int STATE_INIT = 0;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_RECYCLED = 4;

    private final FutureListener<Bitmap> mListener = this::onFutureDone;
    private int mState = STATE_INIT;
    private Future<Bitmap> mTask;
    private Bitmap mBitmap;
    private Function0<Unit> mOnTaskDone;

    /**
     * Called by the submitted task when it is done (or cancelled).
     */
    public void onFutureDone(Future<?> future) {
        try {
            handleFutureDone(future);
        } finally {
            Function0<Unit> onTaskDone;
            synchronized (this) {
                onTaskDone = (mTask == null) ? mOnTaskDone : null;
            }
            if (onTaskDone != null) {
                onTaskDone.invoke();
            }
        }
    }

    private void handleFutureDone(Future<?> future) {
        Bitmap bitmap;
        synchronized (this) {
            mTask = null;
            bitmap = getResult(future);
            mBitmap = bitmap;
            if (mState == STATE_RECYCLED) {
                if (bitmap != null) {
                    recycleBitmap(bitmap);
                    mBitmap = null;
                }
                return;
            }
            if (future.isCancelled() && (bitmap == null)) {
                // cancelled by cancelLoad, but requested again since: submit again
                if (mState == STATE_REQUESTED) {
                    mTask = submitBitmapTask(mListener);
                }
                return;
            }
            mState = (bitmap == null) ? STATE_ERROR : STATE_LOADED;
        }
        onLoadComplete(bitmap);
    }

    private static Bitmap getResult(Future<?> future) {
        if (future.isCancelled()) {
            return null;
        }
        try {
            Object result = future.get();
            return (result instanceof Bitmap) ? (Bitmap) result : null;
        } catch (Exception e) {
            GLog.w(TAG, "getResult failed: " + e);
            return null;
        }
    }

    public synchronized void startLoad() {
        if (mState == STATE_INIT) {
            mState = STATE_REQUESTED;
            if (mTask == null) {
                mTask = submitBitmapTask(mListener);
            }
        }
    }

    /**
     * Starts the load; onTaskDone is called each time the submitted task has finished.
     */
    public synchronized void startLoad(Function0<Unit> onTaskDone) {
        mOnTaskDone = onTaskDone;
        startLoad();
    }

    public synchronized void cancelLoad() {
        if (mState == STATE_REQUESTED) {
            mState = STATE_INIT;
            if (mTask != null) {
                mTask.cancel(true);
            }
        }
    }

    /**
     * The bitmap is released and the loader can not be used again.
     */
    public synchronized void recycle() {
        mState = STATE_RECYCLED;
        if (mBitmap != null) {
            recycleBitmap(mBitmap);
            mBitmap = null;
        }
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * A finished (loaded or failed) load goes back to the initial state, so startLoad runs it again.
     */
    protected synchronized void resetState() {
        if (mState == STATE_LOADED || mState == STATE_ERROR) {
            mState = STATE_INIT;
        }
    }

    public synchronized boolean isRequestInProgress() {
        return mState == STATE_REQUESTED;
    }

    public synchronized boolean isRecycled() {
        return mState == STATE_RECYCLED;
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    protected abstract Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> listener);

    protected abstract void recycleBitmap(Bitmap bitmap);

    protected abstract void onLoadComplete(Bitmap bitmap);
}
