/*
 * Builds the filter list from a small thumbnail of the picture on a task pool and passes results
 * to registered callbacks. Either loadFilters overload starts work only while the state is NONE,
 * and nothing here sets it back, so later calls do nothing. MicroBitmapJob shrinks the source to
 * at most mThumbnailSize, then startFilterJob submits a FilterLoader whose callback stores the
 * list and forwards updates and invalidations to each registered callback under the manager's
 * monitor. A null bitmap, future or list along the way sets LOAD_STATE_ERROR.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.common;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.oplus.aiunit.vision.FilterJobCallback;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterEntry;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterLoader;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterLoaderCallback;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the filter list from a small copy of the picture and notifies registered callbacks.
 */
public class FilterManager {

    private static final String TAG = "FilterManager";

    /**
     * Load states; only NONE lets loadFilters start work.
     */
    private static final int LOAD_STATE_NONE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_LOADED = 2;
    private static final int LOAD_STATE_ERROR = 3;

    public final Resources mResources;
    public final TaskManager mTaskManager;
    /**
     * Thumbnail edge in pixels, from 1 to 256.
     */
    public final int mThumbnailSize;

    /**
     * Future of the latest FilterLoader; cancelled when a new loader starts or on release.
     */
    public AsyncLoader.Future mCurrentFuture;
    /**
     * Read and changed only under this manager's monitor in register, unregister and notification.
     */
    public final List<FilterLoaderCallback> mCallbacks = new ArrayList<>();
    /**
     * Replaced rather than modified by loader results; null until the first list arrives.
     */
    public List<FilterEntry> mFilters;
    public int mLoadState = LOAD_STATE_NONE;

    /**
     * @param manager  manager
     * @param resource resource
     */
    public FilterManager(TaskManager manager, Resources resource) {
        mTaskManager = manager;
        mResources = resource;
        int size =
                resource.getDimensionPixelSize(R.dimen.picture3d_filter_image_item_width);
        // Clamps the dimension: 300 or 0 becomes 256, while 180 stays 180.
        if (size <= 0 || size > 256) {
            size = 256;
        }
        mThumbnailSize = size;
    }

    /**
     * load filter resource according to Bitmap.
     *
     * @param srcBitmap bitmap resource
     */
    public final void loadMicroBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            // A null source ends loading in the error state.
            mLoadState = LOAD_STATE_ERROR;
            GLog.w(TAG, "loadMicroBitmap, srcBitmap is null!");
            return;
        }

        // A bitmap within the limit on both sides, e.g. 200x150 with a limit of 256, skips the
        // pool resize.
        if (srcBitmap.getWidth() <= mThumbnailSize && srcBitmap.getHeight() <= mThumbnailSize) {
            // A copy is passed, so the loader works on its own bitmap rather than the caller's.
            startFilterJob(
                    srcBitmap.copy(srcBitmap.getConfig(), srcBitmap.isMutable()));
            return;
        }
        // Larger bitmaps are shrunk on the pool; the job's constructor copies the source first.
        AsyncLoader.Future future = mTaskManager.submitPoolTask(
                new MicroBitmapJob(srcBitmap, mThumbnailSize), new AsyncLoader.JobCallback<Bitmap>() {
                    @Override
                    public void onDone(Bitmap microBitmap) {
                        if (microBitmap != null) {
                            startFilterJob(microBitmap);
                        } else {
                            // A null thumbnail ends loading in the error state without starting a
                            // filter job.
                            mLoadState = LOAD_STATE_ERROR;
                        }
                    }
                });
        // A null future from submitPoolTask is treated as a failed submission.
        if (future == null) {
            mLoadState = LOAD_STATE_ERROR;
            GLog.w(TAG, "loadMicroBitmap, future is null!");
        }
    }

    /**
     * start up filter job according to Bitmap.
     *
     * @param bitmap bitmap resource
     */
    public final void startFilterJob(final Bitmap bitmap) {
        if (bitmap == null) {
            mLoadState = LOAD_STATE_ERROR;
            GLog.w(TAG, "startFilterJob, bitmap is null!");
            return;
        }
        // At most one loader is kept in flight: the previous one is cancelled before the new one
        // is submitted.
        if (mCurrentFuture != null) {
            mCurrentFuture.cancel();
        }
        mCurrentFuture = mTaskManager.submitPoolTask(new FilterLoader(mResources, bitmap, new FilterLoaderCallback() {
            @Override
            public void onInvalidate() {
                synchronized (FilterManager.this) {
                    // An invalidation from the loader marks loading as done.
                    mLoadState = LOAD_STATE_LOADED;
                    for (FilterLoaderCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onInvalidate();
                        }
                    }
                }
                GLog.d(TAG, "loadFilters, invalidate!");
            }

            @Override
            public void onUpdateFilterList(List<FilterEntry> filterList) {
                synchronized (FilterManager.this) {
                    // A null list is stored as an empty one and sets the error state; callbacks
                    // are still notified, with the empty list.
                    if (filterList == null) {
                        FilterManager.this.mFilters = new ArrayList<>();
                        mLoadState = LOAD_STATE_ERROR;
                    } else {
                        FilterManager.this.mFilters = filterList;
                    }
                    // Callbacks receive a copy from getFilters, not the stored list.
                    List<FilterEntry> filters = getFilters();
                    synchronized (FilterManager.this) {
                        for (FilterLoaderCallback callback : mCallbacks) {
                            if (callback != null) {
                                callback.onUpdateFilterList(filters);
                            }
                        }
                    }
                }
                GLog.d(TAG, "loadFilters, updateList!");
            }
        }));
        if (mCurrentFuture == null) {
            mLoadState = LOAD_STATE_ERROR;
            GLog.w(TAG, "startFilterJob, mCurrentFuture is null!");
        }
    }

    /**
     * get the list of filter which belong to the sheet.
     *
     * @return list
     */
    public List<FilterEntry> getFilters() {
        // A new list on each call; empty when no filters have arrived yet.
        List<FilterEntry> filterList = new ArrayList<>();
        synchronized (this) {
            if (mFilters != null) {
                filterList.addAll(mFilters);
            }
            return filterList;
        }
    }

    /**
     * load filter list according to the Bitmap.
     *
     * @param bitmap bitmap resource
     */
    public synchronized void loadFilters(Bitmap bitmap) {
        // Ignored once loading has started, finished or failed.
        if (mLoadState == LOAD_STATE_NONE) {
            mLoadState = LOAD_STATE_LOADING;
            loadMicroBitmap(bitmap);
        }
    }

    /**
     * register callback to notify updates of results.
     *
     * @param callback FilterLoaderCallback
     */
    public void registerCallback(FilterLoaderCallback callback) {
        synchronized (this) {
            // Registering the same callback twice adds it once.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    /**
     * release.
     */
    public void release() {
        // Cancels only the current filter loader; the thumbnail jobs' futures are local to their
        // methods.
        if (mCurrentFuture != null) {
            mCurrentFuture.cancel();
        }
    }

    /**
     * unregister callback.
     *
     * @param callback callback
     */
    public void unRegisterCallback(FilterLoaderCallback callback) {
        synchronized (this) {
            // Removing a callback that was never registered does nothing.
            if (mCallbacks.contains(callback)) {
                mCallbacks.remove(callback);
            }
        }
    }

    /**
     * load filter list from the current bitmap of the adapter.
     *
     * @param cacheManager photo data adapter
     */
    public synchronized void loadFilters(EditorPhotoDataAdapter cacheManager) {
        GLog.d(TAG, "loadFilters");
        if (mLoadState == LOAD_STATE_NONE) {
            mLoadState = LOAD_STATE_LOADING;
            // A null adapter moves straight from loading to the error state.
            if (cacheManager == null) {
                mLoadState = LOAD_STATE_ERROR;
                GLog.w(TAG, "loadMicroBitmap, cacheManager is null!");
                return;
            }
            AsyncLoader.Future future = mTaskManager.submitPoolTask(
                    new MicroBitmapJob(cacheManager, mThumbnailSize), new FilterJobCallback(this));
            if (future == null) {
                mLoadState = LOAD_STATE_ERROR;
                GLog.w(TAG, "loadMicroBitmap, future is null!");
            }
        }
    }

    /**
     * Produces a thumbnail from either an adapter's current bitmap or a copied bitmap; each
     * constructor sets one of the two.
     */
    public static class MicroBitmapJob implements AsyncLoader.Job<Bitmap> {
        public Bitmap mSourceBitmap;
        public int mSize;
        public EditorPhotoDataAdapter mPhotoAdapter;

        public MicroBitmapJob(EditorPhotoDataAdapter cacheManager, int size) {
            mPhotoAdapter = cacheManager;
            mSize = size;
        }

        public MicroBitmapJob(Bitmap bitmap, int size) {
            // Copied at construction, so the job keeps its own pixels even if the caller's bitmap
            // changes later.
            mSourceBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            mSize = size;
        }

        @Override
        public boolean onPrepare() {
            // False when neither source is set, e.g. when the adapter constructor was given null.
            return mSourceBitmap != null || mPhotoAdapter != null;
        }

        @Override
        public Bitmap onRun(AsyncLoader.JobContext jc) {
            // The adapter source wins; its bitmap is read when the job runs, not when it is built.
            if (mPhotoAdapter != null) {
                Bitmap bitmap = mPhotoAdapter.getCurrentBitmapRef();
                if (bitmap != null) {
                    // Scales and center-crops to mSize, e.g. 256.
                    bitmap = BitmapUtils.resizeAndCropCenter(bitmap, mSize, false);
                } else {
                    GLog.w(TAG, "MicroBitmap, onRun load bitmap failed!");
                }
                // May be null when the adapter has no bitmap; the caller's callback has to handle
                // that.
                return bitmap;
            } else {
                return BitmapUtils.resizeAndCropCenter(mSourceBitmap, mSize, false);
            }
        }

        @Override
        public boolean onRelease() {
            return false;
        }
    }
}
