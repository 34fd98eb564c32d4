package com.oplus.gallery.videoeditorpage.common.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Loads the thumbnails of the editor's menu items on a worker session and shows each one on the
 * item view it was asked for, unless the view has been bound to another item since.
 *
 * @param <T> the item type
 */
public abstract class BaseThumbnailLoader<T> {
    private static final String TAG = "BaseThumbnailLoader";
    private static final int CASE_UPDATE_THUMBNAIL = 5;

    /**
     * Set by the subclass before the first load; loads are skipped while it is null.
     */
    protected WorkerSession mWorkerSession;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Future<Bitmap>> mLoadingJobs = new HashMap<>();
    private ILoaderCallback<T> mCallback;

    /**
     * How the items of one loader become bitmaps.
     *
     * @param <T> the item type
     */
    public interface ILoaderCallback<T> {
        /**
         * The key that tells items apart; the item view is tagged with it.
         */
        String getDataUniqueTag(T data);

        /**
         * Makes the bitmap on a worker thread.
         */
        Bitmap onThumbNailLoad(T data, JobContext jobContext);

        void recycleBitmap(Bitmap bitmap);
    }

    public abstract ILoaderCallback<T> buildThumbnailCallback();

    private synchronized ILoaderCallback<T> getCallback() {
        if (mCallback == null) {
            mCallback = buildThumbnailCallback();
        }
        return mCallback;
    }

    /**
     * Tags the view with the item and loads the item's thumbnail into it.
     */
    public void startLoader(T data, EditorMenuItemView view) {
        if ((data == null) || (view == null)) {
            return;
        }
        final ILoaderCallback<T> callback = getCallback();
        final String tag = callback.getDataUniqueTag(data);
        view.setTag(tag);
        if (mWorkerSession == null) {
            GLog.w(TAG, "startLoader, no worker session");
            return;
        }
        final ThumbnailListener listener = new EditorMenuItemThumbnailListener(view);
        Future<Bitmap> future = mWorkerSession.submit((Job<Bitmap>) jobContext -> {
            Bitmap bitmap = callback.onThumbNailLoad(data, jobContext);
            synchronized (mLoadingJobs) {
                mLoadingJobs.remove(tag);
            }
            if ((jobContext != null) && jobContext.isCancelled()) {
                return bitmap;
            }
            mMainHandler.post(new TaskDispatchRunnable(listener, tag, bitmap, CASE_UPDATE_THUMBNAIL));
            return bitmap;
        });
        synchronized (mLoadingJobs) {
            mLoadingJobs.put(tag, future);
        }
    }

    /**
     * Cancels the loads still running and drops the pending results.
     */
    public void release() {
        synchronized (mLoadingJobs) {
            for (Future<Bitmap> future : mLoadingJobs.values()) {
                future.cancel(true);
            }
            mLoadingJobs.clear();
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
